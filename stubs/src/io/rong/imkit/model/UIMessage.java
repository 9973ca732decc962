// Stand-in for the Rong IM SDK class io.rong.imkit.model.UIMessage: a message as shown in the chat screen,
// handed to the message providers (which read nothing from it).
package io.rong.imkit.model;

/**
 * Empty here, unlike the SDK's UIMessage, which wraps a Message.
 */
public class UIMessage {
}

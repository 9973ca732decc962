// Stand-in for the Rong IM SDK class io.rong.imkit.model.UIMessage: a message as shown in the chat screen,
// handed to the message providers.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {

    private final Message message;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }
}

// Stand-in for the Rong IM SDK class io.rong.imlib.TypingMessage.TypingStatus: one user typing in a
// conversation, with the object name of the message type being typed. The stand-in reports no typing.
package io.rong.imlib.TypingMessage;

public class TypingStatus {

    private String typingContentType;

    public String getTypingContentType() {
        // Always null here; the SDK fills this in.
        return typingContentType;
    }
}

// Stand-in for the Rong IM SDK class io.rong.imlib.TypingMessage.TypingStatus: one user typing in a
// conversation, with the object name of the message type being typed.
package io.rong.imlib.TypingMessage;

public class TypingStatus {

    private final String typingContentType;

    public TypingStatus(String typingContentType) {
        this.typingContentType = typingContentType;
    }

    public String getTypingContentType() {
        return typingContentType;
    }
}

package de.dramelor.smartstudy;

/**
 * A chat line: the user's own text is a USER message, the assistant's reply a SYSTEM message.
 */
public class ChatMessage extends Message {

    public ChatMessage(String text, boolean isUser) {
        super(text, isUser ? Type.USER : Type.SYSTEM, 0);
    }
}

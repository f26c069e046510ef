package com.easemob.chat;

/**
 * Stand-in for the chat SDK's message (the SDK is outside code that can't be had): sender and text.
 */
public class EMMessage {

    private final String from;
    private final String text;

    public EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The SDK's own message keeps its text in a message body.
     */
    public String getText() {
        return text;
    }
}

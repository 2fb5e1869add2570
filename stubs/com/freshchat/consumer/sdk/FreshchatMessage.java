package com.freshchat.consumer.sdk;

/**
 * Part of the Freshchat stand-in (see Freshchat): a message and its tag.
 */
public class FreshchatMessage {

    String tag;
    String message;
    /**
     * Stub-only flag, set when showConversations lists the message.
     */
    boolean shown;

    public FreshchatMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FreshchatMessage setMessage(String message) {
        this.message = message;
        return this;
    }
}

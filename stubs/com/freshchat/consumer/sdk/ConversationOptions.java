package com.freshchat.consumer.sdk;

import java.util.List;

/**
 * Part of the Freshchat stand-in (see Freshchat): the tags and title of a conversation screen.
 */
public class ConversationOptions {

    List<String> tags;
    String title;

    public ConversationOptions filterByTags(List<String> tags, String title) {
        this.tags = tags;
        this.title = title;
        return this;
    }
}

package com.freshchat.consumer.sdk;

/**
 * Part of the Freshchat stand-in (see Freshchat).
 */
public interface UnreadCountCallback {

    void onResult(FreshchatCallbackStatus status, int unreadCount);
}

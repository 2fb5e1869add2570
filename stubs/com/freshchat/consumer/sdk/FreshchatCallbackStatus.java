package com.freshchat.consumer.sdk;

/**
 * Part of the Freshchat stand-in (see Freshchat).
 */
public enum FreshchatCallbackStatus {
    /**
     * The stub has only this status; the SDK also reports failures.
     */
    STATUS_SUCCESS
}

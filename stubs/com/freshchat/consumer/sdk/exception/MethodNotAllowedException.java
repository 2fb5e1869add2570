package com.freshchat.consumer.sdk.exception;

/**
 * Part of the Freshchat stand-in (see Freshchat): thrown by a user call before init.
 */
public class MethodNotAllowedException extends Exception {

    public MethodNotAllowedException(String message) {
        super(message);
    }
}

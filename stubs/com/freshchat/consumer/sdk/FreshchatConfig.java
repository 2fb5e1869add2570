package com.freshchat.consumer.sdk;

/**
 * Part of the Freshchat stand-in (see Freshchat): the app's chat settings. The stand-in has no
 * camera, gallery or reply-time screens, so their switches change nothing.
 */
public class FreshchatConfig {

    final String appId;
    final String appKey;
    String domain;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCameraCaptureEnabled(boolean enabled) {
    }

    public void setGallerySelectionEnabled(boolean enabled) {
    }

    public void setResponseExpectationEnabled(boolean enabled) {
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}

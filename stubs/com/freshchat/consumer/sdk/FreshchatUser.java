package com.freshchat.consumer.sdk;

/**
 * Part of the Freshchat stand-in (see Freshchat): the chat user, e.g.
 * "u1 Ann ann@example.com +91 9876543210".
 */
public class FreshchatUser {

    String externalId;
    private String firstName;
    private String email;
    private String phone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phone = countryCode + " " + phone;
    }

    @Override
    public String toString() {
        return externalId + " " + firstName + " " + email + " " + phone;
    }
}

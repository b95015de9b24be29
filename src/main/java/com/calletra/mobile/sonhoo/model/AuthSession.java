package com.calletra.mobile.sonhoo.model;

/*
 * Represents a general token based authentication data class.
 */
public class AuthSession {

    /**
     * Stored as given; nothing here checks the token's format or expiry.
     */
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

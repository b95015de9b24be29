/*
 * Mutable username and password holder; the password is kept as an ordinary String and the getter
 * returns it unchanged.
 */
package com.calletra.mobile.sonhoo.model;

public class Credentials {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

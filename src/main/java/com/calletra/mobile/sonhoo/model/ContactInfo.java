/*
 * Mutable pair of phone and email strings with plain accessors; neither is checked, so either may
 * be null.
 */
package com.calletra.mobile.sonhoo.model;

public class ContactInfo {
    private String phone;
    private String email;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

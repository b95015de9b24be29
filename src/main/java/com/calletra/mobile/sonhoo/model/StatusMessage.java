/*
 * Mutable pair of an int status code, defaulting to 0, and a text string, defaulting to null.
 */
package com.calletra.mobile.sonhoo.model;

/*
 * Basic status message data class.
 */
public class StatusMessage {

    private int code;
    private String text;

    public String getText() {
        return text;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }
}

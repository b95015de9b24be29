/*
 * Mutable name and value string pair with plain accessors; neither is checked, and both start
 * null.
 */
package com.calletra.mobile.sonhoo.model;

public class NameValue {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

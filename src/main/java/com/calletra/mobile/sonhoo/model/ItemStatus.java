/*
 * Mutable record of a count with a label and a description; the count starts at 0 and both strings
 * start null until set.
 */
package com.calletra.mobile.sonhoo.model;

public class ItemStatus {

    private int count;
    private String label;
    private String description;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Named collection with summary, detail and thumbnail text and an ordered list of string items.
 * The list is created empty with the object and grows only through addItem or through the list
 * that getItems hands out.
 */
package com.calletra.mobile.sonhoo.model;

import java.util.ArrayList;
import java.util.List;

/*
 * General item collection data class.
 */
public class ItemCollection {

    private String name;
    private String summary;
    private String detail;
    private String thumbnail;
    private List<String> items = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes shows up in this object.
     */
    public List<String> getItems() {
        return items;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Appends without checking for null or duplicates; items keep the order of the calls.
     */
    public void addItem(String item) {
        this.items.add(item);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

package com.calletra.mobile.sonhoo.model;

/*
 * Represents a region information including image url, text address and phone.
 */
public class RegionInfo {

    /**
     * Code of the parent region, null until set; nothing here checks that it points to an existing
     * region.
     */
    private String parentCode;
    private String name;
    private String phone;
    /**
     * Defaults to 0 and accepts any int value, including negatives.
     */
    private int    count;
    /**
     * Kept as a string; nothing here checks that it is a well-formed URL.
     */
    private String imageUrl;
    private String address;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCount() {
        return count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Gets parent region unique identity.
     *
     * @return parent region ID/code.
     */
    public String getParentCode() {
        return parentCode;
    }

    /**
     * Sets parent unique code.
     *
     * @param parentCode parent region unique code.
     */
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}

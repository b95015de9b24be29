/*
 * Holds one store's profile: title and introduction, contact channels, registration and business
 * details, map coordinates, a status code, timestamps and a remark. Every field is a plain value
 * that its setter stores and its getter returns as given, with no validation, formatting or
 * derived data, so strings start null and numbers start zero until set.
 */
package com.calletra.mobile.sonhoo.model;

public class StoreDetail {

    private String title;
    private String introduction;

    private String phone;
    private String email;
    private String website;
    private String openingHours;

    /**
     * Registration and banking details are plain strings in memory, and the getters return them in
     * full without masking.
     */
    private String businessScope;
    private String licenseNo;
    private String legalPerson;
    private String bankAccount;
    private String contactPerson;

    /**
     * Both coordinates default to 0.0, which is a real point on the map, so these fields alone
     * cannot tell an unset store from one placed at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * The status is an int code for which this class defines no named values.
     */
    private int status;

    /**
     * Timestamps are strings stored as supplied, with no parsing and no check that the update time
     * follows the create time.
     */
    private String createTime;
    private String updateTime;
    private String remark;

    public String getTitle() {
        return title;
    }

    /**
     * No range check: a value outside -90 to 90 is stored unchanged.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * No range check: a value outside -180 to 180 is stored unchanged.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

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

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public int getStatus() {
        return status;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

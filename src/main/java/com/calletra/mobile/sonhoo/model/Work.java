/*
 * Holds one work-experience entry (job title, company, dates, place, duty, contact, remark, status
 * and an int type code) and makes it Parcelable. writeToParcel writes the int type first and then
 * ten strings in a fixed order; the Parcel constructor reads them back in that same order, and
 * CREATOR hands incoming parcels to that constructor through WorkCreator.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经历信息模型
 */
public class Work implements Parcelable {

    private String jobTitle;
    private String companyName;
    private String startDate;
    private String endDate;
    private String city;
    private String address;
    private String duty;
    private String contact;

    private String remark;
    private String status;

    /**
     * The type is an int code with no named values in this class, defaulting to 0.
     */
    private int workType;

    /**
     * Leaves every string null and workType at 0.
     */
    public Work() {    }

    public Work(Parcel parcel) {
        // The int is read first because writeToParcel writes workType first; reading a string at
        // this point would shift every later field.
        setWorkType(parcel.readInt());

        setJobTitle(parcel.readString());
        setCompanyName(parcel.readString());
        setStartDate(parcel.readString());

        setCity(parcel.readString());
        setAddress(parcel.readString());
        setDuty(parcel.readString());
        setContact(parcel.readString());

        // endDate comes after remark rather than next to startDate, matching the write order, so a
        // reordering has to be made on both sides.
        setRemark(parcel.readString());
        setEndDate(parcel.readString());
        setStatus(parcel.readString());
    }

    /**
     * Android finds this public static CREATOR field by name when unpacking a Work.
     */
    public static final Creator<Work> CREATOR = new WorkCreator();

    public String getStartDate() {
        return startDate;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDuty() {
        return duty;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getStatus() {
        return status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Write order: the int workType, then jobTitle, companyName, startDate, city, address, duty,
     * contact, remark, endDate and status; null strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(workType);

        dest.writeString(jobTitle);
        dest.writeString(companyName);
        dest.writeString(startDate);

        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(duty);
        dest.writeString(contact);

        dest.writeString(remark);
        dest.writeString(endDate);
        dest.writeString(status);
    }

}

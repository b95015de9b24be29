/*
 * Carries one address between screens as a Parcelable, with plain getters and setters for each
 * field. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * is read back by position and not by name.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery or customer address, handed between screens in Intents.
 */
public class SetAddress implements Parcelable {
	/**
	 * Android finds this static field by its name when it rebuilds a SetAddress from a Parcel.
	 */
	public static final Parcelable.Creator<SetAddress> CREATOR = new SetAddressCreator();

	private int id;
	/**
	 * The string fields start as "" so that a new address returns no null from its getters until a
	 * setter or a Parcel supplies one.
	 */
	private String name = "";
	private String province = "";
	private String city = "";
	/** District (the APIs call it "area" or "county"). */
	private String area = "";
	/** Street address. */
	private String address = "";
	private String mobile = "";
	/** Landline number. */
	private String phone = "";
	private String postcode = "";
	private String email = "";
	/** 1 for the default address. */
	private int isDefault;

	public SetAddress() {
	}

	/**
	 * Reads id, then the nine strings from name to email in declaration order, then isDefault. Any
	 * change in order must be made in writeToParcel as well, or every later value would land in
	 * the wrong field.
	 */
	SetAddress(Parcel source) {
		id = source.readInt();
		name = source.readString();
		province = source.readString();
		city = source.readString();
		area = source.readString();
		address = source.readString();
		mobile = source.readString();
		phone = source.readString();
		postcode = source.readString();
		email = source.readString();
		isDefault = source.readInt();
	}

	@Override
	public int describeContents() {
		// Returns 0 because the address holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the exact order the Parcel constructor reads: the int id, nine strings, then
		// the int isDefault.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(area);
		dest.writeString(address);
		dest.writeString(mobile);
		dest.writeString(phone);
		dest.writeString(postcode);
		dest.writeString(email);
		dest.writeInt(isDefault);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}

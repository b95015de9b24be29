package com.calletra.mobile.sonhoo.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机联系人: one contact of the phone's address book, with the letter it is sorted under.
 */
public class SortModel implements Parcelable {
	private String name;
	private String mobile;
	/** Upper-case first letter of the name's spelling, or "#" when it does not start with a letter. */
	private String sortLetters;

	public SortModel() {
	}

	public SortModel(Parcel parcel) {
		setName(parcel.readString());
		setMobile(parcel.readString());
		setSortLetters(parcel.readString());
	}

	public static final Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>() {
		@Override
		public SortModel createFromParcel(Parcel parcel) {
			return new SortModel(parcel);
		}

		@Override
		public SortModel[] newArray(int size) {
			return new SortModel[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(sortLetters);
	}
}

package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商机 (a business opportunity) as handed between screens; it carries no fields yet.
 */
public class Shangji implements Parcelable {
	public static final Parcelable.Creator<Shangji> CREATOR = new ShangjiCreator();

	Shangji(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}

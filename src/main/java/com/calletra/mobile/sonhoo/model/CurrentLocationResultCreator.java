/*
 * Creator that Android calls to unpack CurrentLocationResult: each override forwards to a helper,
 * one building from the Parcel through the Parcel constructor, the other allocating an array.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class CurrentLocationResultCreator implements Parcelable.Creator<CurrentLocationResult> {
    public CurrentLocationResult createCurrentLocationResult(Parcel source) {
        return new CurrentLocationResult(source);
    }

    /**
     * Slots start null, and a negative size throws NegativeArraySizeException.
     */
    public CurrentLocationResult[] newCurrentLocationResultArray(int size) {
        return new CurrentLocationResult[size];
    }

    @Override
    public CurrentLocationResult createFromParcel(Parcel source) {
        return createCurrentLocationResult(source);
    }

    @Override
    public CurrentLocationResult[] newArray(int size) {
        return newCurrentLocationResultArray(size);
    }
}

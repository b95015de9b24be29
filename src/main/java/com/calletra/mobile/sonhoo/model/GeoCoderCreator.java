/*
 * Unpacks GeoCoder objects for Android: createFromParcel delegates to createGeoCoder, which calls
 * the GeoCoder(Parcel) constructor, and newArray delegates to a helper returning an array of null
 * slots.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class GeoCoderCreator implements Parcelable.Creator<GeoCoder> {
    public GeoCoder createGeoCoder(Parcel source) {
        return new GeoCoder(source);
    }

    public GeoCoder[] newGeoCoderArray(int size) {
        return new GeoCoder[size];
    }

    @Override
    public GeoCoder createFromParcel(Parcel source) {
        return createGeoCoder(source);
    }

    @Override
    public GeoCoder[] newArray(int size) {
        return newGeoCoderArray(size);
    }
}

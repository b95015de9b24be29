/*
 * Creates Property instances from a Parcel by calling the Property(Parcel) constructor, and
 * Property arrays of a requested size; the two Creator overrides forward to these helpers.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class PropertyCreator implements Parcelable.Creator<Property> {
    public Property createProperty(Parcel source) {
        return new Property(source);
    }

    public Property[] newPropertyArray(int size) {
        return new Property[size];
    }

    @Override
    public Property createFromParcel(Parcel source) {
        return createProperty(source);
    }

    @Override
    public Property[] newArray(int size) {
        return newPropertyArray(size);
    }
}

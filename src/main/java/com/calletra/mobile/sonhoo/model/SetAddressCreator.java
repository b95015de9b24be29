/*
 * Creator for SetAddress objects: createFromParcel forwards to createSetAddress, which builds
 * through the SetAddress(Parcel) constructor, and newArray forwards to a helper returning an array
 * of null elements.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class SetAddressCreator implements Parcelable.Creator<SetAddress> {
    public SetAddress createSetAddress(Parcel source) {
        return new SetAddress(source);
    }

    public SetAddress[] newSetAddressArray(int size) {
        return new SetAddress[size];
    }

    @Override
    public SetAddress createFromParcel(Parcel source) {
        return createSetAddress(source);
    }

    @Override
    public SetAddress[] newArray(int size) {
        return newSetAddressArray(size);
    }
}

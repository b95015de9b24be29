/*
 * Unpacks Shangji objects: the Parcel goes to the Shangji(Parcel) constructor through
 * createShangji, and newArray returns a Shangji array of the given size with every slot null.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class ShangjiCreator implements Parcelable.Creator<Shangji> {
    public Shangji createShangji(Parcel source) {
        return new Shangji(source);
    }

    public Shangji[] newShangjiArray(int size) {
        return new Shangji[size];
    }

    @Override
    public Shangji createFromParcel(Parcel source) {
        return createShangji(source);
    }

    @Override
    public Shangji[] newArray(int size) {
        return newShangjiArray(size);
    }
}

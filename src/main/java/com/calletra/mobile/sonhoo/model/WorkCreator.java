/*
 * Backs Work.CREATOR: createFromParcel builds a Work through its Parcel constructor, which reads
 * fields in the order writeToParcel wrote them, and newArray allocates a Work array of empty
 * slots.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class WorkCreator implements Parcelable.Creator<Work> {
    public Work createWork(Parcel source) {
        return new Work(source);
    }

    public Work[] newWorkArray(int size) {
        return new Work[size];
    }

    @Override
    public Work createFromParcel(Parcel source) {
        return createWork(source);
    }

    @Override
    public Work[] newArray(int size) {
        return newWorkArray(size);
    }
}

/*
 * Creator for MessageShop: reading a Parcel goes through createMessageShop to the
 * MessageShop(Parcel) constructor, which sets the field order, and newArray returns an array whose
 * elements start null.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class MessageShopCreator implements Parcelable.Creator<MessageShop> {
    public MessageShop createMessageShop(Parcel source) {
        return new MessageShop(source);
    }

    public MessageShop[] newMessageShopArray(int size) {
        return new MessageShop[size];
    }

    @Override
    public MessageShop createFromParcel(Parcel source) {
        return createMessageShop(source);
    }

    @Override
    public MessageShop[] newArray(int size) {
        return newMessageShopArray(size);
    }
}

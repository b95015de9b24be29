/*
 * Rebuilds Order objects from a Parcel through the Order(Parcel) constructor and allocates Order
 * arrays; the Creator overrides are one-line forwards to those helpers.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class OrderCreator implements Parcelable.Creator<Order> {
    public Order createOrder(Parcel source) {
        return new Order(source);
    }

    public Order[] newOrderArray(int size) {
        return new Order[size];
    }

    @Override
    public Order createFromParcel(Parcel source) {
        return createOrder(source);
    }

    @Override
    public Order[] newArray(int size) {
        return newOrderArray(size);
    }
}

/*
 * Turns Parcels back into Customer objects through the Customer(Parcel) constructor and makes
 * Customer arrays of a given length; the overridden Creator methods only call the two helpers.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class CustomerCreator implements Parcelable.Creator<Customer> {
    public Customer createCustomer(Parcel source) {
        return new Customer(source);
    }

    public Customer[] newCustomerArray(int size) {
        return new Customer[size];
    }

    @Override
    public Customer createFromParcel(Parcel source) {
        return createCustomer(source);
    }

    @Override
    public Customer[] newArray(int size) {
        return newCustomerArray(size);
    }
}

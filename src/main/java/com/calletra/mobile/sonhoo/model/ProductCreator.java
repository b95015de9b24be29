/*
 * Android's unpacking hook for Product: createFromParcel calls createProduct, which invokes the
 * Product(Parcel) constructor, and newArray calls newProductArray for an array of empty slots.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class ProductCreator implements Parcelable.Creator<Product> {
    public Product createProduct(Parcel source) {
        return new Product(source);
    }

    public Product[] newProductArray(int size) {
        return new Product[size];
    }

    @Override
    public Product createFromParcel(Parcel source) {
        return createProduct(source);
    }

    @Override
    public Product[] newArray(int size) {
        return newProductArray(size);
    }
}

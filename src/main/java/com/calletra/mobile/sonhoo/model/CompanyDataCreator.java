/*
 * Parcelable.Creator for Company_data: createFromParcel passes the Parcel straight to the
 * Company_data(Parcel) constructor, and newArray returns a null-filled array of the requested
 * size, with both overrides forwarding to the named helpers.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class CompanyDataCreator implements Parcelable.Creator<Company_data> {
    public Company_data createCompanyData(Parcel source) {
        return new Company_data(source);
    }

    public Company_data[] newCompanyDataArray(int size) {
        return new Company_data[size];
    }

    @Override
    public Company_data createFromParcel(Parcel source) {
        return createCompanyData(source);
    }

    @Override
    public Company_data[] newArray(int size) {
        return newCompanyDataArray(size);
    }
}

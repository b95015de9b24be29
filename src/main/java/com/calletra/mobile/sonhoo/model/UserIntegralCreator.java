/*
 * Supplies User_integral.CREATOR: createFromParcel calls the User_integral(Parcel) constructor,
 * which reads fields in the order writeToParcel wrote them, and newArray returns an array of null
 * slots of the requested size.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserIntegralCreator implements Parcelable.Creator<User_integral> {

    public User_integral createUserIntegral(Parcel source) {
        return new User_integral(source);
    }

    public User_integral[] newUserIntegralArray(int size) {
        return new User_integral[size];
    }

    @Override
    public User_integral createFromParcel(Parcel source) {
        return createUserIntegral(source);
    }

    @Override
    public User_integral[] newArray(int size) {
        return newUserIntegralArray(size);
    }
}

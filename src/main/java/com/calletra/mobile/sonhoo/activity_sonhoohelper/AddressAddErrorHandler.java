/*
 * Shows a failed add-address reply as a toast after hiding the loading indicator.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Handler;
import android.os.Message;

class AddressAddErrorHandler extends Handler {
    final SonhooAddressAddActivity activity;

    AddressAddErrorHandler(SonhooAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.hideLoading();
        // msg.obj must be non-null, because its toString becomes the toast text.
        this.activity.showToast("温馨提示！", msg.obj.toString());
    }
}

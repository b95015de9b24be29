/*
 * Opens SonhooMobileSendActivity when clicked, passing no extras and leaving the user info screen
 * open beneath it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMobileSendActivity;

class UserinfoSendClickListener implements View.OnClickListener {

    final MyShopUserinfoActivity activity;

    UserinfoSendClickListener(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SonhooMobileSendActivity.class);
        activity.startActivity(intent);
    }
}

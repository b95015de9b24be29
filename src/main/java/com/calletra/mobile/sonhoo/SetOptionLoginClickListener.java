/*
 * Toggles the login state from SetOptionActivity's login button: an empty stored uid opens
 * LoginActivity with the activity's start transition, and any other uid logs out and relabels the
 * button.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;

class SetOptionLoginClickListener implements android.view.View.OnClickListener {

    SetOptionLoginClickListener(SetOptionActivity setOptionActivity) {
        this.activity = setOptionActivity;
    }

    public void onClick(View v) {
        // getPref must return a non-null string here; an empty uid takes the login path.
        if (ImageUtils.getPref(activity, "uid").equals("")) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.applyStartTransition();
        } else {
            AppUtils.logout(activity);
            // Only the logout path changes the label; the login path leaves it as it is.
            activity.exitButton.setText("马上登录");
        }
    }

    final SetOptionActivity activity;
}

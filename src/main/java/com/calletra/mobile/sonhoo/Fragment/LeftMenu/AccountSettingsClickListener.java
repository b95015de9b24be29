/*
 * Opens the settings screen from the account page, but only for a user who passes the fragment's
 * login check.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SetOptionActivity;

class AccountSettingsClickListener implements View.OnClickListener {
    final SonhooFragment fragment;
    AccountSettingsClickListener(SonhooFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
        // A true result from checkLoginAndRedirect means the fragment has handled the login case
        // itself, so no settings screen is started.
        if (!fragment.checkLoginAndRedirect()) {
            Intent intent = new Intent(fragment.activityContext, SetOptionActivity.class);
            fragment.activityContext.startActivity(intent);
        }
    }
}

/*
 * Handles the title bar's right button on the company text editor. It returns the entered text to
 * the caller as RESULT_OK and closes the screen.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.Fragment.CompanyInfo1Fragment;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CompanyInfoConfirmListener implements TitleView.OnRightClickListener {
    final SonhooComapnyDActivity activity;

    CompanyInfoConfirmListener(SonhooComapnyDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        Intent myIntent = new Intent(this.activity, CompanyInfo1Fragment.class);
        // The caller gets the trimmed text under EXTRA_COMPANY_KEY
        // (the key CompanyInfo1Fragment reads back) before this screen closes.
        myIntent.putExtra(SonhooComapnyDActivity.EXTRA_COMPANY_KEY, this.activity.contentEdit.getText().toString().trim());
        // setResult has to come before finish, or the caller gets no data.
        this.activity.setResult(Activity.RESULT_OK, myIntent);
        this.activity.finish();
    }
}

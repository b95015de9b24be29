/*
 * Closes the company-info tab screen when the title bar's left button is tapped.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CompanyInfoTabBackListener implements TitleView.OnLeftClickListener {
    final SonhooCompanyinfoTabActivity activity;

    CompanyInfoTabBackListener(SonhooCompanyinfoTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        this.activity.finish();
    }
}

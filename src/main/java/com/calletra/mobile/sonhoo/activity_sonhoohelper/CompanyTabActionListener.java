/*
 * Gives the company-info tab screen a single right-button handler whose effect depends on the
 * activity's currentIndex.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class CompanyTabActionListener implements TitleView.OnRightClickListener {
    final SonhooCompanyinfoTabActivity activity;

    CompanyTabActionListener(SonhooCompanyinfoTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        // hand the title's right button to the fragment of the selected tab
        switch (this.activity.currentIndex) {
            // Index 0 calls initResources, 1 calls submitCompanyInfo and 2 calls submit; any other
            // index does nothing.
            case 0:
                this.activity.companyInfo1Fragment.initResources();
                break;
            case 1:
                this.activity.companyInfo2Fragment.submitCompanyInfo();
                break;
            case 2:
                this.activity.companyInfo3Fragment.submit();
        }

    }
}

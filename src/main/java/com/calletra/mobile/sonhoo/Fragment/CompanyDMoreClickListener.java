/*
 * Starts the fragment's collectShop action when the view is clicked; the clicked view itself is
 * not used.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;

class CompanyDMoreClickListener implements View.OnClickListener {
    final CompanyDFragment fragment;

    CompanyDMoreClickListener(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void onClick(View v) {
        this.fragment.collectShop();
    }
}

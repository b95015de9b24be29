/*
 * Opens SonhooComapnyDActivity with the trimmed text of introEdit under EXTRA_COMPANY_KEY, started
 * for a result with request code 0.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooComapnyDActivity;

class CompanyInfo1ClickListener implements View.OnClickListener {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1ClickListener(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, SonhooComapnyDActivity.class);
        intent.putExtra(SonhooComapnyDActivity.EXTRA_COMPANY_KEY, this.fragment.introEdit.getText().toString().trim());
        // The reply comes back through the fragment's onActivityResult with request code 0, which
        // tells it apart from other activities the fragment starts.
        this.fragment.startActivityForResult(intent, 0);
    }
}

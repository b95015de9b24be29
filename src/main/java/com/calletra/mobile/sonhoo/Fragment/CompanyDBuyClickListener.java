/*
 * Opens BuyListActivity when clicked, passing the static CompanyDFragment.sellerId under the
 * "product_id" key.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.BuyListActivity;

class CompanyDBuyClickListener implements View.OnClickListener {
    final CompanyDFragment fragment;

    CompanyDBuyClickListener(CompanyDFragment companyDFragment) {
        this.fragment = companyDFragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, BuyListActivity.class);
        // sellerId is static, so the extra holds the last value stored for any CompanyDFragment,
        // not a value tied to this instance.
        intent.putExtra("product_id", CompanyDFragment.sellerId);
        this.fragment.startActivity(intent);
    }
}

/*
 * Opens the search screen from the supply page.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.SearchActivity;

class SupplySearchClickListener implements View.OnClickListener {
    final SupplyFragment fragment;

    SupplySearchClickListener(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.activityContext, SearchActivity.class);
        // The intent is built on activityContext but started through the fragment itself.
        fragment.startActivity(intent);
    }
}

/*
 * Holds a SupplyFragment reference for a click listener whose onClick takes no action.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

class SupplyClickListener implements View.OnClickListener {
    final SupplyFragment fragment;
    SupplyClickListener(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onClick(View view) {

    }
}

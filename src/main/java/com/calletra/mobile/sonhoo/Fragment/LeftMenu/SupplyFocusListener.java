/*
 * Holds a SupplyFragment reference for a focus listener whose onFocusChange takes no action.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

class SupplyFocusListener implements View.OnFocusChangeListener {
    final SupplyFragment fragment;

    SupplyFocusListener(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
    }
}

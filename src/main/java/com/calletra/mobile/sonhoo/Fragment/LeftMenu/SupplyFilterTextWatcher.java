package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the filter box of the supply screen. The screen reads no typed text: the search button
 * opens SearchActivity without it and focus changes are ignored (SupplyFocusListener), so typing
 * changes nothing here either.
 */
class SupplyFilterTextWatcher implements TextWatcher {
    final SupplyFragment fragment;

    SupplyFilterTextWatcher(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

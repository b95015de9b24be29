package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text changes in the filter box reach this watcher and are ignored, like its focus listener: the
 * list request sends an empty title, and searching goes through the search button
 * (SupplySearchClickListener).
 */
class SupplyListTextWatcher implements TextWatcher {

	final SupplyListActivity activity;

	SupplyListTextWatcher(SupplyListActivity supplyListActivity) {
		activity = supplyListActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
	}
}

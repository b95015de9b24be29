package com.calletra.mobile.sonhoo.activity_myshop;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the customer list as the search box changes (name contains the text, or its spelling
 * starts with it).
 */
class FilterTextWatcher implements TextWatcher {
	final MyCustomerMlistActivity activity;

	FilterTextWatcher(MyCustomerMlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filterCustomers(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

package com.calletra.mobile.sonhoo.activity_myshop;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the profile as edited once the name is typed in, so that the save is sent.
 */
class NameTextWatcher implements TextWatcher {
	final MyShopUserinfoActivity activity;

	NameTextWatcher(MyShopUserinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filling the form with the stored name (onResume) is no edit.
		activity.edited = !s.toString().trim().equals(activity.app.getUserInfo().getImageUrl());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

package com.calletra.mobile.sonhoo.ui.widget;

import android.view.View;

 class RetryClickListener implements View.OnClickListener {


	private final HttpErrorDialogFragment fragment;

	RetryClickListener(HttpErrorDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		eu.inmite.android.lib.dialogs.c dialogListener = fragment.g();
		if (dialogListener != null) {
			// Retry reports 500 through a, while Back reports 501 through b. Nothing is sent when
			// g() is null.
			dialogListener.a(500);
		}
		fragment.dismiss();
	}

}

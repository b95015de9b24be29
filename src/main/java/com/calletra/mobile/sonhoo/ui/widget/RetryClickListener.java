package com.calletra.mobile.sonhoo.ui.widget;

import android.view.View;

 class RetryClickListener implements View.OnClickListener {


	private final HttpErrorDialogFragment fragment;

	RetryClickListener(HttpErrorDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		eu.inmite.android.lib.dialogs.ISimpleDialogListener dialogListener = fragment.getDialogListener();
		if (dialogListener != null) {
			// Retry reports 500 through onPositiveButtonClicked, while Back reports 501 through onNegativeButtonClicked. Nothing is sent when
			// getDialogListener() is null.
			dialogListener.onPositiveButtonClicked(500);
		}
		fragment.dismiss();
	}

}

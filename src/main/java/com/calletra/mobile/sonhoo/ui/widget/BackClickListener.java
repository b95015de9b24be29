package com.calletra.mobile.sonhoo.ui.widget;

import android.view.View;

 class BackClickListener implements View.OnClickListener {

	private final HttpErrorDialogFragment fragment;

	BackClickListener(HttpErrorDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		
		eu.inmite.android.lib.dialogs.ISimpleDialogListener dialogListener = fragment.getDialogListener();
		
		if (dialogListener != null) {
			dialogListener.onNegativeButtonClicked(501);
		}
		
		// Dismisses even when getDialogListener() returns null, so Back always closes the dialog.
		fragment.dismiss();
	}

}

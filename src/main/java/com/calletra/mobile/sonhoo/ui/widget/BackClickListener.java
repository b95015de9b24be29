package com.calletra.mobile.sonhoo.ui.widget;

import android.view.View;

 class BackClickListener implements View.OnClickListener {

	private final HttpErrorDialogFragment fragment;

	BackClickListener(HttpErrorDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		
		eu.inmite.android.lib.dialogs.c dialogListener = fragment.g();
		
		if (dialogListener != null) {
			dialogListener.b(501);
		}
		
		// Dismisses even when g() returns null, so Back always closes the dialog.
		fragment.dismiss();
	}

}

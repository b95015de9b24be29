package com.calletra.mobile.sonhoo.ui.widget;

import android.util.Log;
import android.view.View;

 class ConfirmClickListener implements View.OnClickListener {


	private final CartNumDialogFragment fragment;

	ConfirmClickListener(CartNumDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		eu.inmite.android.lib.dialogs.ISimpleDialogListener dialogListener = fragment.getDialogListener();
		// The product callback runs only when getDialogListener() is non-null, but the dialog is dismissed either
		// way.
		if (dialogListener != null) {
			CartNumDialogFragment.listener.onProduct(CartNumDialogFragment.product);
			Log.e("购物车数量", CartNumDialogFragment.product.getOnSaleStatus()+"");
		}
		fragment.dismiss();
	}

}

/*
 * Handles the dialog's Back button by writing the count captured in build back into the product's
 * quantity, then dismissing the dialog.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.view.View;

 class CancelClickListener implements View.OnClickListener {


	private final CartNumDialogFragment fragment;

	CancelClickListener(CartNumDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View paramView) {
		fragment.getDialogListener();
		// 恢复打开对话框时的数量
		CartNumDialogFragment.product.setOnSaleStatus(fragment.count);
		fragment.dismiss();
	}

}

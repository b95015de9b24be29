/*
 * Passes a tap on the product list's title-bar right button to the activity's toggleEditMode; no
 * state is kept here.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class ProductEditToggleListener implements TitleView.OnRightClickListener {

	final SonhooProductMActivity productActivity;

	ProductEditToggleListener(SonhooProductMActivity sonhooProductManagementActivity) {
		productActivity = sonhooProductManagementActivity;
	}

	@Override
	public void onRightClick(View paramView) {
		productActivity.toggleEditMode();
	}
}

/*
 * Opens DialogPicSelectActivity when the title bar's right button is tapped on the product update
 * screen, using a plain intent with no extras and no result request.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class PicSelectClickListener implements TitleView.OnRightClickListener {

	final SonhooProductMUpdateActivity activity;

	PicSelectClickListener(SonhooProductMUpdateActivity sonhooProductManagementUpdateActivity) {
		activity = sonhooProductManagementUpdateActivity;
	}

	@Override
	public void onRightClick(View paramView) {
		Intent intent = new Intent(activity, DialogPicSelectActivity.class);
		activity.startActivity(intent);
	}
}

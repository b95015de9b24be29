/*
 * The register screen's title-bar right button opens Register2Activity; finish() is not called, so
 * the current screen stays on the back stack.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class RegisterNextClickListener implements TitleView.OnRightClickListener {
	final RegisterActivity activity;

	RegisterNextClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View view) {
		Intent i = new Intent(this.activity, Register2Activity.class);
		this.activity.startActivity(i);
	}
}

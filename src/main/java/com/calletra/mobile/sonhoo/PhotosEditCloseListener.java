/*
 * Closes the photo editor and plays the roll-down animation on exit.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditCloseListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditCloseListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
		// Called after finish() so the transition applies to this exit; 0 means no animation for
		// the screen coming back.
		this.activity.overridePendingTransition(0, R.anim.roll_down);
	}

}

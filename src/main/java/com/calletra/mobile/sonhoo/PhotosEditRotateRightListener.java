/*
 * Rotate-right button handler: each click passes 90 to rotateImage, the positive counterpart of
 * the rotate-left button.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditRotateRightListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditRotateRightListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.rotateImage(90);
	}

}

/*
 * Retry button handler: it makes the same compressPhoto() call as the confirm button, so both
 * buttons behave identically.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditRetryListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditRetryListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.compressPhoto();
	}

}

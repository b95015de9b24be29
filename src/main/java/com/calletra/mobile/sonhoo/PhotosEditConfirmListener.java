/*
 * Confirm button handler: every click calls compressPhoto() on the editor, the same call the retry
 * button makes.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditConfirmListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditConfirmListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.compressPhoto();
	}

}

/*
 * Asks the editor to rotate its image by -90, the opposite sign of the rotate-right button's 90.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditRotateLeftListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditRotateLeftListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.rotateImage(-90);
	}

}

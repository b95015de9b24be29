/*
 * Switches the editor's preview back to the original image and its file size, the counterpart of
 * the compressed-size toggle.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditOriginalSizeListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditOriginalSizeListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!this.activity.originalSizeButton.isSelected()) {
			this.activity.originalSizeButton.setSelected(true);
			this.activity.compressedSizeButton.setSelected(false);
			// The buttons flip even while originalBitmap is null; in that case the image and size
			// text stay as they were.
			if (this.activity.originalBitmap != null) {
				this.activity.imageView
						.setImageBitmap(this.activity.originalBitmap);
				this.activity.sizeText.setText("文件大小 : "
						+ this.activity.formatSize(this.activity.originalSize));
			}
		}
	}

}

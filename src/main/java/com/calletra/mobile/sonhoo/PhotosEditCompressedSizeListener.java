/*
 * Switches the editor's preview to the compressed image, mirroring the original-size listener so
 * the two buttons' selected states act as a toggle.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class PhotosEditCompressedSizeListener implements View.OnClickListener {
	final PhotosEditActivity activity;

	PhotosEditCompressedSizeListener(PhotosEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicking the button that is already selected does nothing.
		if (!this.activity.compressedSizeButton.isSelected()) {
			this.activity.originalSizeButton.setSelected(false);
			this.activity.compressedSizeButton.setSelected(true);
			// Selection flips even before the compressed bitmap exists; the preview and size text
			// change only once it is non-null.
			if (this.activity.compressedBitmap != null) {
				this.activity.imageView
						.setImageBitmap(this.activity.compressedBitmap);
				this.activity.sizeText.setText("文件大小 : "
						+ this.activity
								.formatSize(this.activity.compressedSize));
			}
		}
	}

}

/*
 * Callback for one pager page's image download: it stores the loaded bitmap as a drawable in the
 * activity's drawables slot for its position and refreshes the pager adapter.
 */
package com.calletra.mobile.sonhoo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

class PhotoLoadCallback implements UrlImageViewCallback {
	final PhotoViewPagerActivity activity;
	private final int position;

	PhotoLoadCallback(PhotoViewPagerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
			boolean loadedFromCache) {
		// The same path runs whether the image came from cache or network; loadedFromCache is
		// ignored.
		BitmapDrawable drawable = new BitmapDrawable(loadedBitmap);
		this.activity.drawables[position] = drawable;
		this.activity.adapter.notifyDataSetChanged();
	}
}

package com.calletra.mobile.sonhoo.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Click listener of the popup-style photo menu shown by BaseSonhooActivity.showPopupStyleDialog:
 * item 0 takes a photo with the camera, item 1 picks one from the gallery, the negative button
 * (cancelText) closes the menu. The activity stores the resulting path in app.photoPath.
 */
public class SimpleOnPopupClickListener implements DialogInterface.OnClickListener {
	static final String[] ITEMS = { "拍照", "从相册选择" };

	private final BaseSonhooActivity activity;
	private final String cancelText;
	private final String title;

	public SimpleOnPopupClickListener(BaseSonhooActivity activity, String cancelText, String title) {
		this.activity = activity;
		this.cancelText = cancelText;
		this.title = title;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(activity)));
			activity.startActivityForResult(intent, BaseSonhooActivity.REQUEST_CODE_TAKE_PHOTO);
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, BaseSonhooActivity.REQUEST_CODE_PICK_PHOTO);
		}
	}

	/** File the camera writes the photo to. */
	static File getCameraFile(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "camera_photo.jpg");
	}

	/** File path of a gallery pick. */
	static String resolvePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}

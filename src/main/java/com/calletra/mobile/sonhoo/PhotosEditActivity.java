package com.calletra.mobile.sonhoo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Checks a picked photo before it is uploaded: shows the picture at app.photoPath, rotates it
 * left or right, and offers the original or a compressed copy, each with its file size. Confirm
 * writes the chosen picture back to app.photoPath and closes with RESULT_OK.
 */
public class PhotosEditActivity extends BaseSonhooActivity {
	/** Longest side of the compressed copy, and the JPEG quality it is stored with. */
	private static final int COMPRESSED_MAX_SIDE = 800;
	private static final int COMPRESSED_QUALITY = 70;

	Button compressedSizeButton;
	Button originalSizeButton;
	ImageView imageView;
	TextView sizeText;
	Bitmap originalBitmap;
	Bitmap compressedBitmap;
	long originalSize;
	long compressedSize;
	private String photoPath;
	/** Rotation applied since loading, in degrees; 0 leaves an unchanged original file alone. */
	private int rotation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_edit);
		imageView = (ImageView) findViewById(R.id.imageView);
		sizeText = (TextView) findViewById(R.id.tv_size);
		originalSizeButton = (Button) findViewById(R.id.bt_original_size);
		compressedSizeButton = (Button) findViewById(R.id.bt_compressed_size);
		findViewById(R.id.bt_close).setOnClickListener(new PhotosEditCloseListener(this));
		findViewById(R.id.bt_confirm).setOnClickListener(new PhotosEditConfirmListener(this));
		findViewById(R.id.bt_retry).setOnClickListener(new PhotosEditRetryListener(this));
		findViewById(R.id.bt_rotate_left).setOnClickListener(new PhotosEditRotateLeftListener(this));
		findViewById(R.id.bt_rotate_right).setOnClickListener(new PhotosEditRotateRightListener(this));
		originalSizeButton.setOnClickListener(new PhotosEditOriginalSizeListener(this));
		compressedSizeButton.setOnClickListener(new PhotosEditCompressedSizeListener(this));

		photoPath = app.photoPath;
		if (photoPath != null && !photoPath.equals("")) {
			originalBitmap = ImageUtils.loadBitmap(photoPath);
			originalSize = new File(photoPath).length();
		}
		if (originalBitmap == null) {
			showToast("温馨提示！", "图片读取失败");
			return;
		}
		compressedBitmap = scaleDown(originalBitmap);
		compressedSize = encode(compressedBitmap, COMPRESSED_QUALITY).length;

		// The compressed copy is offered first.
		compressedSizeButton.setSelected(true);
		originalSizeButton.setSelected(false);
		imageView.setImageBitmap(compressedBitmap);
		sizeText.setText("文件大小 : " + formatSize(compressedSize));
	}

	/** e.g. 512 -> "512B", 20480 -> "20.0KB", 3145728 -> "3.00MB". */
	String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return String.format("%.2fMB", size / (1024.0 * 1024.0));
	}

	/** Rotates both pictures by degrees (90 = clockwise) and shows the selected one again. */
	void rotateImage(int degrees) {
		if (originalBitmap == null) {
			return;
		}
		rotation = (rotation + degrees) % 360;
		originalBitmap = rotate(originalBitmap, degrees);
		compressedBitmap = rotate(compressedBitmap, degrees);
		compressedSize = encode(compressedBitmap, COMPRESSED_QUALITY).length;
		if (compressedSizeButton.isSelected()) {
			imageView.setImageBitmap(compressedBitmap);
			sizeText.setText("文件大小 : " + formatSize(compressedSize));
		} else {
			imageView.setImageBitmap(originalBitmap);
			sizeText.setText("文件大小 : " + formatSize(originalSize));
		}
	}

	/**
	 * Writes the selected picture to photoPath (the compressed copy as a JPEG of
	 * COMPRESSED_QUALITY, a rotated original at full quality; an unrotated original stays as it
	 * is) and closes with RESULT_OK.
	 */
	void compressPhoto() {
		if (originalBitmap == null) {
			return;
		}
		byte[] bytes = null;
		if (compressedSizeButton.isSelected()) {
			bytes = encode(compressedBitmap, COMPRESSED_QUALITY);
		} else if (rotation != 0) {
			bytes = encode(originalBitmap, 100);
		}
		if (bytes != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(photoPath);
				out.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("温馨提示！", "图片保存失败");
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}

	private Bitmap scaleDown(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longest = Math.max(width, height);
		if (longest <= COMPRESSED_MAX_SIDE) {
			return bitmap;
		}
		float scale = (float) COMPRESSED_MAX_SIDE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
				Math.round(height * scale), true);
	}

	private Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	private byte[] encode(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}

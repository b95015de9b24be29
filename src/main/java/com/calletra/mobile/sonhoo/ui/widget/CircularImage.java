/*
 * Image view that supplies as its mask an opaque black oval filling the view bounds, so a square
 * view gives a circle.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends BaseImageView {
	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context) {
		super(context);
	}

	@Override
	public Bitmap createMask() {
		Bitmap image;
		// The mask matches the view's current size, so the view must already be laid out;
		// Bitmap.createBitmap throws when width or height is zero.
		image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);
		float width = getWidth();
		float mHeight = getHeight();
		canvas.drawOval(new RectF(0, 0, width, mHeight), paint);
		return image;
	}
}

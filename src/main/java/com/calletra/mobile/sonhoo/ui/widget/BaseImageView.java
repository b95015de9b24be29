package com.calletra.mobile.sonhoo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable through a mask: only the pixels where the bitmap from
 * createMask() is opaque are shown. The mask is made again when the view size changes.
 */
public abstract class BaseImageView extends ImageView {
	private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The mask for the current view size. */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (mask == null) {
			mask = createMask();
		}
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		maskPaint.setXfermode(MASK_MODE);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		maskPaint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
}

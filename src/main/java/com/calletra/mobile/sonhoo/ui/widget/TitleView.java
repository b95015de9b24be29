/*
 * Title bar inflated from the title_view layout, with a left image, a right button and a title
 * text. The right button and the title start invisible and are shown by their setters. Clicks on
 * the left image and the right button come to this view's onClick, which forwards them by view id
 * to whichever listener was set.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;

public class TitleView extends FrameLayout implements View.OnClickListener {
	private Button rightButton;
	private TextView titleText;
	private OnLeftClickListener leftClickListener;
	private OnRightClickListener rightClickListener;
	private ImageView leftImage;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this FrameLayout and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.title_view, this, true);
		leftImage = (ImageView) findViewById(R.id.bt_left);
		leftImage.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.bt_right);
		// INVISIBLE, not GONE, still reserves the button's space in the layout.
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setVisibility(View.INVISIBLE);

	}

	/**
	 * 设置左边按钮和监听
	 * 
	 * @param content
	 *            未使用
	 * @param listener
	 *            按钮对应的事件监听
	 */
	public void setLeftListener(String content, OnLeftClickListener listener) {
		leftImage.setVisibility(View.VISIBLE);
		leftClickListener = listener;
	}

	/**
	 * 设置右边按钮和监听
	 * 
	 * @param content
	 *            按钮文本
	 * @param listener
	 *            按钮对应的事件监听
	 */
	public void setRightListener(String content, OnRightClickListener listener) {
		rightButton.setText(content);
		rightButton.setVisibility(View.VISIBLE);
		rightClickListener = listener;
	}

	public Button getBt_right() {
		return rightButton;
	}

	public void onClick(View v) {
		// A click on a control whose listener was never set is ignored, as are ids other than
		// bt_right and bt_left.
		switch (v.getId()) {
		case R.id.bt_right:
			if (rightClickListener != null) {
				rightClickListener.onRightClick(v);
			}
			break;
		case R.id.bt_left:
			if (leftClickListener != null) {
				leftClickListener.onLeftClick(v);
			}
			break;
		default:
			break;
		}
	}

	public interface OnLeftClickListener {
		public void onLeftClick(View v);
	}

	public interface OnRightClickListener {
		public void onRightClick(View v);
	}

	/**
	 * Later setters act on the given button; this view is not registered as its click listener
	 * here.
	 */
	public void setBt_right(Button bt_right) {
		this.rightButton = bt_right;
	}

	/**
	 * 左边按钮背景
	 * 
	 * @param res 资源ID
	 */
	public void setLeftBg(int res) {
		leftImage.setBackgroundResource(res);
	}

	/**
	 * 右边按钮背景
	 * 
	 * @param res 资源ID
	 */
	public void setRightBg(int res) {
		// Setting a background also makes the right button visible, even when no text or listener
		// has been set.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(res);
	}

	/**
	 * 右边按钮的文本
	 * 
	 * @param text 按钮文本
	 */
	public void setRightText(String text) {
		rightButton.setText(text);
	}

	/**
	 * 设置标题资源ID
	 * 
	 * @param id
	 */
	public void setTitle(int id) {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(id);
	}

	/**
	 * 设置标题的文本
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(text);
	}
}

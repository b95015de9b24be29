package com.calletra.mobile.sonhoo.ui.swipemenulistview;

import android.graphics.drawable.Drawable;

/**
 * One button of a row menu: width in pixels, background, optional icon and optional title.
 */
public class SwipeMenuItem {
	private int width;
	private Drawable background;
	private Drawable icon;
	private String title;
	private int titleSize = 16;
	private int titleColor = 0xffffffff;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}

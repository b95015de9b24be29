package com.calletra.mobile.sonhoo.ui.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A list row that slides left to show its menu to the right of the content.
 */
public class SwipeMenuLayout extends ViewGroup {
	private final View contentView;
	private final SwipeMenuView menuView;
	private int position;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		menuView.setLayout(this);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		addView(contentView);
		addView(menuView);
	}

	public View getContentView() {
		return contentView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		menuView.setPosition(position);
	}

	private int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	public boolean isOpen() {
		return getScrollX() > 0 && getScrollX() >= getMenuWidth();
	}

	/** Slides the row by dx pixels (positive opens), kept between closed and fully open. */
	void swipeBy(int dx) {
		int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
		scrollTo(x, 0);
	}

	/** After a drag: opens when more than half of the menu shows, closes otherwise. */
	void settle() {
		if (getScrollX() > getMenuWidth() / 2) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	public void openMenu() {
		scrollTo(getMenuWidth(), 0);
	}

	public void closeMenu() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		contentView.layout(0, 0, width, height);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}

/*
 * Builds the horizontal strip of buttons for one row's swipe menu, with one vertical column per
 * menu item, and turns taps on those columns into item-index callbacks. The row position and the
 * owning SwipeMenuLayout are supplied afterwards through setPosition and setLayout, and taps are
 * reported only while that layout says the menu is open.
 */
package com.calletra.mobile.sonhoo.ui.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {


	private SwipeMenuListView listView;
	private SwipeMenu menu;
	private SwipeItemClickListener itemClickListener;
	private int position;
	private SwipeMenuLayout menuLayout;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// Each column's view id is its index in getMenuItems(), starting at 0, and onClick passes
		// that id on as the item index, so three items get ids 0, 1 and 2.
		int id = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItem(item, id++);
		}
	}

	private void addItem(SwipeMenuItem item, int id) {
		// Width comes from the item and height fills the strip; an item with no icon and an empty
		// title still gets an empty column showing its background.
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	private ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	@Override
	public void onClick(View v) {
		// When a listener is set, setLayout must have been called before any tap, because isOpen()
		// is then called on menuLayout.
		if (itemClickListener != null && menuLayout.isOpen()) {
			itemClickListener.onItemClick(this, menu, v.getId());
		}
	}

	public SwipeItemClickListener getOnSwipeItemClickListener() {
		return itemClickListener;
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		this.menuLayout = mLayout;
	}

	public void setOnSwipeItemClickListener(
			SwipeItemClickListener onSwipeItemClickListener) {
		this.itemClickListener = onSwipeItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public interface SwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}
}

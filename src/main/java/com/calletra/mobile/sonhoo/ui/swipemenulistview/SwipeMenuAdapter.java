/*
 * Routes the base adapter's menu callbacks to settings held on the owning list view: menus are
 * built by its menuCreator, and item taps go to its click listener.
 */
package com.calletra.mobile.sonhoo.ui.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

class SwipeMenuAdapter extends SwipeBaseAdapter {

	final SwipeMenuListView listView;

	 SwipeMenuAdapter(SwipeMenuListView listView, Context context, ListAdapter adapter) {
		super(context, adapter);
		this.listView = listView;
	}

	@Override
	public void onMenuCreate(SwipeMenu menu) {
		if (listView.menuCreator != null) {
			listView.menuCreator.create(menu);
		}
	}

	@Override
	public void onMenuItemSelected(SwipeMenuView view, SwipeMenu menu,
			int index) {
		if (listView.onMenuItemClickListener != null) {
			listView.onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
		}
		// Closing runs even without a click listener, so a tapped menu item always closes the row
		// being touched.
		if (listView.touchView != null) {
			listView.touchView.closeMenu();
		}
	}

}

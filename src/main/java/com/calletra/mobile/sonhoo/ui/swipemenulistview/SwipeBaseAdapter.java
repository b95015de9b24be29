package com.calletra.mobile.sonhoo.ui.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter and puts each of its rows into a SwipeMenuLayout with a row menu built by
 * onMenuCreate; a click on a menu item reaches onMenuItemSelected.
 */
public class SwipeBaseAdapter implements WrapperListAdapter, SwipeMenuView.SwipeItemClickListener {
	private final Context context;
	private final ListAdapter adapter;

	public SwipeBaseAdapter(Context context, ListAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	/** Adds the items of one row's menu. */
	public void onMenuCreate(SwipeMenu menu) {
	}

	/** An item of an open row menu was clicked. */
	public void onMenuItemSelected(SwipeMenuView view, SwipeMenu menu, int index) {
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		onMenuItemSelected(view, menu, index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		if (convertView instanceof SwipeMenuLayout) {
			layout = (SwipeMenuLayout) convertView;
			layout.closeMenu();
			adapter.getView(position, layout.getContentView(), parent);
		} else {
			View contentView = adapter.getView(position, null, parent);
			SwipeMenu menu = new SwipeMenu(context);
			onMenuCreate(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
			menuView.setOnSwipeItemClickListener(this);
			layout = new SwipeMenuLayout(contentView, menuView);
		}
		layout.setPosition(position);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	/** One row type: every row is a SwipeMenuLayout whose menu is built once. */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}

package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener
		implements ExpandableListView.OnChildClickListener
{
	final LeftSlidingMenuFragment fragment;

	ChildClickListener(LeftSlidingMenuFragment paramLeftSlidingMenuFragment)
	{
		this.fragment = paramLeftSlidingMenuFragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id)
	{
		// childState receives the group index and groupState receives the child index. Only group
		// 0 notifies menuCallback, passing an empty string.
		LeftSlidingMenuFragment.childState = groupPosition;
		this.fragment.menuAdapter.notifyDataSetChanged();
		LeftSlidingMenuFragment.groupState = childPosition;
		if (groupPosition == 0)
		{
			this.fragment.menuAdapter.notifyDataSetChanged();
			if (this.fragment.menuCallback != null)
			{
				this.fragment.menuCallback.onMenuItemSelected(childPosition, "");
			}
		}
		return true;
	}
}

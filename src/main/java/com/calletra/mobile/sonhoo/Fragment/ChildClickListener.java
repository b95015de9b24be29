package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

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
		// childState receives the group index and groupState receives the child index. Group 0
		// notifies menuCallback with an empty string, the action group (1) with the item's title.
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
		else if (this.fragment.menuCallback != null)
		{
			this.fragment.menuCallback.onMenuItemSelected(childPosition,
					((Map<?, ?>) this.fragment.menuAdapter.getChild(groupPosition, childPosition)).get("name").toString());
		}
		return true;
	}
}

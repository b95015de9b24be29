/*
 * Consumes every group click on the expandable menu by returning true, so ExpandableListView skips
 * its default expand or collapse for the tapped group.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener
		implements ExpandableListView.OnGroupClickListener
{
	final LeftSlidingMenuFragment fragment;

	GroupClickListener(LeftSlidingMenuFragment paramLeftSlidingMenuFragment)
	{
		this.fragment = paramLeftSlidingMenuFragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id)
	{
		return true;
	}
}

/*
 * Pull-down refresh for the company list: it resets paging and the shown rows, then requests the
 * first page again with loadCallback.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;
import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class MatchCompanyRefreshListener	implements	DropDownListView.OnDropDownListener
{
	final TuijianBuyMatchCompanyList activity;
	
	MatchCompanyRefreshListener(TuijianBuyMatchCompanyList list)
	{
		super();
		activity = list;
	}

	// Reload the list from the first page
	@Override
	public void onDropDown()
	{
		activity.pageIndex = 1;
		// The rows are cleared before the request so the reply is not appended after stale rows,
		// and the adapter is told at once so the view empties.
		activity.companies.clear();
		((BaseAdapter) activity.adapter).notifyDataSetChanged();
		activity.moreButton.setVisibility(View.GONE);
		activity.requestHelper.sendRequest(activity.buildCompanyParams(), "http://api.marketplace.example/api/get", activity.loadCallback);
	}
}

/*
 * On a drop-down pull, clears the record list and redraws it, resets the page to 1 and calls
 * requestRecords to fetch the first page.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class WaterRefreshListener implements DropDownListView.OnDropDownListener {

	final SonhooWaterActivity activity;

	WaterRefreshListener(SonhooWaterActivity sonhooWaterActivity) {
		activity = sonhooWaterActivity;
	}

	@Override
	public void onDropDown() {
		activity.recordList.clear();
		((BaseAdapter) activity.adapter).notifyDataSetChanged();
		activity.pageIndex = 1;
		activity.requestRecords();
	}
}

/*
 * On a pull-down, restarts SearchClass2ListActivity's list at page 1 and requests it again with
 * the parameters from initApp, so the reply comes back through the activity's requestCallback.
 */
package com.calletra.mobile.sonhoo;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class SearchClass2ListRefreshListener implements DropDownListView.OnDropDownListener {

    SearchClass2ListRefreshListener(SearchClass2ListActivity searchClass2ListActivity) {
        this.activity = searchClass2ListActivity;
    }

    @Override
    public void onDropDown() {
        activity.pageIndex = 1;
        // Clearing items and notifying the adapter empties the visible list before page 1 arrives;
        // the adapter must be a BaseAdapter or the cast throws.
        activity.items.clear();
        ((BaseAdapter) activity.adapter).notifyDataSetChanged();
        activity.requestHelper.sendRequest(activity.initApp(), "http://api.tradehub.example/api/get", activity.requestCallback);
    }

    final SearchClass2ListActivity activity;
}

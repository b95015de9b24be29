/*
 * Runs after SupplySortLoadTask fills sortOneItems: attaches the first-level adapter, selects the
 * row whose id equals classId, then starts a header refresh on pullToRefreshView.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

class SupplySortUpdateHandler extends Handler {

    SupplySortUpdateHandler(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    public void handleMessage(final Message msg) {
        activity.sortListView.setAdapter(activity.sortOneAdapter);
        activity.sortOneAdapter.notifyDataSetChanged();

        // The loop does not stop at a match, so with duplicate ids the last matching row is
        // selected, and no match leaves the selection alone.
        for (int i = 0; i < activity.sortOneItems.size(); i++) {
            if (activity.sortOneItems.get(i).getPhone().equals(activity.classId))
                activity.sortListView.setSelection(i);
        }

        activity.pullToRefreshView.startHeaderRefresh();
    }

    final SupplySortActivity activity;
}

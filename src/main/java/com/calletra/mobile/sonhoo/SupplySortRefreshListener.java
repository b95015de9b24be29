/*
 * On a header refresh, empties the second-level list, then either resets it locally when no
 * first-level class is chosen or requests it with buildParams through resultCallback.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.ImageUtils;

class SupplySortRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

    SupplySortRefreshListener(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        activity.sortTwoItems.clear();
        // An empty classId sends no request; the stored second-level choice is cleared, the empty
        // list is redrawn and loading is hidden here instead.
        if (activity.classId.equals("")) {
            ImageUtils.putPref(activity, "cSortId2", "");
            activity.sortTwoItems.clear();
            activity.sortTwoAdapter.notifyDataSetChanged();
            activity.hideLoading();
        } else {
            // The reply reaches SupplySortResultHandler or SupplySortErrorHandler through
            // resultCallback.
            activity.requestHelper.sendRequest(activity.buildParams(), "http://api.tradehub.example/api/get", activity.resultCallback);
        }
    }

    final SupplySortActivity activity;
}

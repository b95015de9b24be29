/*
 * On a pull-down, restarts SearchCompanyListActivity's company list at page 1 and requests it
 * again, choosing between collected-company parameters and ordinary company-search parameters by
 * listType.
 */
package com.calletra.mobile.sonhoo;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class SearchCompanyListRefreshListener implements DropDownListView.OnDropDownListener {

    SearchCompanyListRefreshListener(SearchCompanyListActivity searchCompanyListActivity) {
        this.activity = searchCompanyListActivity;
    }

    @Override
    public void onDropDown() {
        activity.pageIndex = 1;
        // Emptying companies and notifying the adapter (which must be a BaseAdapter for the cast)
        // clears stale rows before the new page 1 arrives.
        activity.companies.clear();
        ((BaseAdapter) activity.adapter).notifyDataSetChanged();
        // Only the exact value "CCompany_collect" uses buildCollectParams and every other value
        // searches companies; listType must be non-null or equals throws.
        if (activity.listType.equals("CCompany_collect")) {
            activity.requestHelper.sendRequest(activity.buildCollectParams(), "http://api.tradehub.example/api/get", activity.requestCallback);
        } else {
            activity.requestHelper.sendRequest(activity.buildCompanyParams(), "http://api.tradehub.example/api/get", activity.requestCallback);
        }
    }

    final SearchCompanyListActivity activity;
}

/*
 * Pull-down refresh for the company buy list: paging restarts at 1, the shown items are emptied,
 * and a fresh request is sent whose reply goes to the fragment's pageCallback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class CompanyBuyListRefreshListener implements DropDownListView.OnDropDownListener {
    final CompanyBuyListFragment fragment;

    CompanyBuyListRefreshListener(CompanyBuyListFragment companyBuyListFragment) {
        this.fragment = companyBuyListFragment;
    }

    public void onDropDown() {
        this.fragment.page = 1;
        // The adapter is told right after clearing, so the list shows empty while the request is
        // out; the cast needs the adapter to be a BaseAdapter.
        this.fragment.products.clear();
        ((BaseAdapter) this.fragment.adapter).notifyDataSetChanged();
        this.fragment.apiClient.sendRequest(this.fragment.buildRequestParams(), "http://api.tradeportal.example/api/get", this.fragment.pageCallback);
    }
}

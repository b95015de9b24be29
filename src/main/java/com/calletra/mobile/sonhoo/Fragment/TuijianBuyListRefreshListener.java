/*
 * Pull-down refresh for the recommended buy list: page goes back to 1, the shown items are
 * cleared, and a new request is sent whose reply reaches responseCallback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class TuijianBuyListRefreshListener implements DropDownListView.OnDropDownListener {
    final TuijianBuyListFragment fragment;

    TuijianBuyListRefreshListener(TuijianBuyListFragment tuijianBuyListFragment) {
        this.fragment = tuijianBuyListFragment;
    }

    public void onDropDown() {
        this.fragment.page = 1;
        this.fragment.products.clear();
        ((BaseAdapter) this.fragment.adapter).notifyDataSetChanged();
        this.fragment.apiClient.sendRequest(this.fragment.buildRequestParams(), "http://api.tradeportal.example/api/get", this.fragment.responseCallback);
    }
}

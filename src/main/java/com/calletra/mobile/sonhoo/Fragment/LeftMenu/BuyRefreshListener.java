/*
 * Pull-down on the buy list starts a reload from page 1. The old rows are cleared and the adapter
 * is notified before the request, so the list is empty while it loads. The result arrives through
 * requestCallback.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;
import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class BuyRefreshListener implements DropDownListView.OnDropDownListener {
    final BuyFragment fragment;

    BuyRefreshListener(BuyFragment buyFragment) {
        this.fragment = buyFragment;
    }

    @Override
    public void onDropDown() {
        // The more button is hidden until the first page comes back.
        fragment.moreButton.setVisibility(View.GONE);
        fragment.page = 1;
        fragment.products.clear();
        ((BaseAdapter) fragment.adapter).notifyDataSetChanged();
        fragment.apiClient.sendRequest(fragment.buildRequestParams(), "http://api.marketplace.example/api/get", fragment.requestCallback);
    }
}

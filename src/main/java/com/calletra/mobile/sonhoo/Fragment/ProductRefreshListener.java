/*
 * Pull-down refresh for the product list: paging restarts at 1, the items are cleared and the
 * adapter is told before a new request is sent, and the reply goes to requestCallback.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class ProductRefreshListener implements DropDownListView.OnDropDownListener {
    final ProductFragment fragment;

    ProductRefreshListener(ProductFragment productFragment) {
        this.fragment = productFragment;
    }

    public void onDropDown() {
        this.fragment.page = 1;
        this.fragment.products.clear();
        ((BaseAdapter) this.fragment.adapter).notifyDataSetChanged();
        this.fragment.apiClient.sendRequest(this.fragment.buildProductParams(), "http://api.tradeportal.example/api/get", this.fragment.requestCallback);
    }
}

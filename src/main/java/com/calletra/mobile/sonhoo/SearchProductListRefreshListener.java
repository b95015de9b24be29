/*
 * On a pull-down, restarts SearchProductListActivity's product list at page 1 and requests it
 * again, with collected-product parameters or ordinary product-search parameters chosen by
 * collectFlag.
 */
package com.calletra.mobile.sonhoo;

import android.widget.BaseAdapter;

import cn.trinea.android.common.view.DropDownListView;

class SearchProductListRefreshListener implements DropDownListView.OnDropDownListener {

    SearchProductListRefreshListener(SearchProductListActivity searchProductListActivity) {
        this.activity = searchProductListActivity;
    }

    @Override
    public void onDropDown() {
        activity.pageIndex = 1;
        // Emptying products and notifying the adapter (which must be a BaseAdapter for the cast)
        // clears stale rows before the new page 1 arrives.
        activity.products.clear();
        ((BaseAdapter) activity.adapter).notifyDataSetChanged();
        // Only the exact value "Cproduct_collect" uses buildCollectParams and any other value
        // searches products; collectFlag must be non-null or equals throws.
        if (activity.collectFlag.equals("Cproduct_collect")) {
            activity.requestHelper.sendRequest(activity.buildCollectParams(),
                    "http://api.tradehub.example/api/get", activity.requestCallback);
        } else {
            activity.requestHelper.sendRequest(activity.buildProductParams(),
                    "http://api.tradehub.example/api/get", activity.requestCallback);
        }
    }

    final SearchProductListActivity activity;
}

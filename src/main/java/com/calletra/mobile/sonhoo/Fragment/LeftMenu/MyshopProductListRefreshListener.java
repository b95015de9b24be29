/*
 * Handles pull-to-refresh on the product list. If checkLoginAndRedirect returns true, it only
 * dismisses loading. With no user info it calls loadProducts instead. Otherwise it resets paging
 * and sends a fresh request.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class MyshopProductListRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {

    final MyshopProductListFragment fragment;

    MyshopProductListRefreshListener(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (fragment.checkLoginAndRedirect()) {
            fragment.dismissLoading();
        } else if (fragment.app.getUserInfo() == null) {
            fragment.loadProducts();
        } else {
            fragment.moreButton.setVisibility(View.GONE);
            // page and products are reset before buildProductParams is called and before the
            // request goes out.
            fragment.page = 1;
            fragment.products.clear();
            fragment.apiClient.sendRequest(fragment.buildProductParams(),
                    "http://api.shop.example/api/get", fragment.sendCallback);
        }
    }
}

/*
 * Pull-down on the supply list resets paging to 1, drops the loaded products and requests the
 * first page again, with the reply going to responseListener.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import cn.trinea.android.common.view.DropDownListView;

class SupplyRefreshListener implements DropDownListView.OnDropDownListener {
    final SupplyFragment fragment;

    SupplyRefreshListener(SupplyFragment supplyFragment) {
        this.fragment = supplyFragment;
    }

    @Override
    public void onDropDown() {
        fragment.page = 1;
        // The adapter is not notified here, so the old rows can stay visible until the reply
        // redraws the list.
        fragment.products.clear();
        fragment.apiClient.sendRequest(fragment.buildProductParams(), "http://api.marketplace.example/api/get", fragment.responseListener);
    }
}

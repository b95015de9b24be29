/*
 * Pull-down on the cart list empties both the grouped and flat product lists, redraws the list,
 * and reloads the cart from page 1.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import cn.trinea.android.common.view.DropDownListView;

class CartRefreshListener implements DropDownListView.OnDropDownListener {
    final CartFragment fragment;

    CartRefreshListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public void onDropDown() {
        fragment.page = 1;
        fragment.groupedProducts.clear();
        fragment.cartProducts.clear();
        // The adapter is notified before loadCart so the cleared rows disappear before the new
        // data arrives.
        fragment.adapter.notifyDataSetChanged();
        fragment.loadCart();
    }
}

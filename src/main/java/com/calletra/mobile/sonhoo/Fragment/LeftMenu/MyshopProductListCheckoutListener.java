/*
 * Handles a tap on the title bar's right button over the product list. It checks the selection,
 * then the fragment's login check, then the user's order count, and only then opens the order
 * screen with the chosen products. It reads selectedProducts, app and context from the fragment it
 * was built with, and starts the activity through that fragment. When checkLoginAndRedirect
 * returns true, nothing further happens.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderToActivity;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;

class MyshopProductListCheckoutListener implements TitleView.OnRightClickListener {

    final MyshopProductListFragment fragment;

    MyshopProductListCheckoutListener(MyshopProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick(View v) {
        // An empty selection stops here with a prompt, and login is not checked.
        if (fragment.selectedProducts.size() < 1) {
            fragment.showToast("温馨提示！", "请选择您要订货的产品");
        } else {
            if (!fragment.checkLoginAndRedirect()) {
                // Ordering goes ahead only when getOrderCount equals ShopItem.TYPE_ALL; any other
                // count shows the refusal prompt.
                if (fragment.app.getUserInfo().getOrderCount() == ShopItem.TYPE_ALL) {
                    Intent i = new Intent(fragment.context,
                            MyShopOrderToActivity.class);

                    Bundle extras = new Bundle();
                    // The raw cast requires selectedProducts to be an ArrayList, otherwise it
                    // throws ClassCastException. The items are sent under cart_to_order.
                    extras.putParcelableArrayList("cart_to_order",
                            (ArrayList) fragment.selectedProducts);

                    i.putExtras(extras);
                    fragment.startActivity(i);
                } else {
                    fragment.showToast("温馨提示！", "只有业务员才能进行订购下单，谢谢！");
                }
            }
        }
    }
}

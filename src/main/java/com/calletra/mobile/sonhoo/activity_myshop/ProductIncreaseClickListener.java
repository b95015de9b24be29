/*
 * Raises a cart product's on-sale status value by one on each click, with no upper limit. It then
 * stores the product back at its position, redraws the list and recomputes the total.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.model.Product;

class ProductIncreaseClickListener implements View.OnClickListener {

    private final Product product;
    private final int position;
    final MyShopOrderToActivity.CartAdapter adapter;

    ProductIncreaseClickListener(MyShopOrderToActivity.CartAdapter cartAdapter, Product product, int position) {
        adapter = cartAdapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.product.setOnSaleStatus(this.product.getOnSaleStatus() + 1);
        adapter.activity.products.set(this.position, this.product);
        adapter.activity.adapter.notifyDataSetChanged();
        adapter.activity.updateTotal();
    }
}

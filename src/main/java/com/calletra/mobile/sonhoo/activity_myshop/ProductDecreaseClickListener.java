/*
 * Lowers a cart product's on-sale status value by one, stores the product back at its list
 * position, redraws the list and recomputes the total through updateTotal.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.model.Product;

class ProductDecreaseClickListener implements View.OnClickListener {

    private final Product product;
    private final int position;
    final MyShopOrderToActivity.CartAdapter adapter;

    ProductDecreaseClickListener(MyShopOrderToActivity.CartAdapter cartAdapter, Product product, int position) {
        adapter = cartAdapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The value never goes below 1. At 1 the click does nothing, and 3 becomes 2.
        if (this.product.getOnSaleStatus() > 1) {
            this.product.setOnSaleStatus(this.product.getOnSaleStatus() - 1);
            adapter.activity.products.set(this.position, this.product);
            adapter.activity.adapter.notifyDataSetChanged();
            adapter.activity.updateTotal();
        }
    }
}

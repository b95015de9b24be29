/*
 * Refreshes the cart selection in O2OCartListActivity after a Product changes. In
 * selectedProducts, and in selectedGroupIds keyed by getImageUrl, the product is removed before it
 * is added again, so an entry already present is replaced rather than added twice. Its getBrand
 * key is removed from selectedProductIds and not added back.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;

class O2OCartProductUpdateListener implements ProductCallback {
    final O2OCartListActivity activity;

    O2OCartProductUpdateListener(O2OCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProduct(Product product) {
        this.activity.selectedProducts.remove(product);
        this.activity.selectedGroupIds.remove(product.getImageUrl());
        this.activity.selectedProductIds.remove(product.getBrand());
        this.activity.selectedProducts.add(product);
        this.activity.selectedGroupIds.add(product.getImageUrl());
        // Notify the adapter before updateSummary so the list and the summary reflect the same
        // contents.
        this.activity.shopAdapter.notifyDataSetChanged();
        this.activity.updateSummary();
    }
}

package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;

/**
 * Receives a product back from the cart list and moves it into the selection sets, then refreshes
 * the list and recalculates the total.
 */
class CartItemCallback implements ProductCallback {
    final CartFragment fragment;
    CartItemCallback(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public void onProduct(Product product) {
        // Removing before adding keeps a product that is already selected from being listed twice.
        fragment.selectedProducts.remove(product);
        fragment.selectedGsids.remove(product.getImageUrl());
        // selectedIds is keyed by the product's brand, while selectedGsids uses its image URL.
        fragment.selectedIds.remove(product.getBrand());
        fragment.selectedProducts.add(product);
        fragment.selectedGsids.add(product.getImageUrl());
        fragment.adapter.notifyDataSetChanged();
        // updateTotal runs after the adapter is notified, so the total reflects the selection just
        // changed.
        fragment.updateTotal();
    }
}

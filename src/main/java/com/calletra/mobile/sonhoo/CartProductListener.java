/*
 * Responds to a product callback from the cart screen by moving that product to the end of the
 * activity's selection lists, then redraws the grouped list and recomputes the totals.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.callback.ProductCallback;
import com.calletra.mobile.sonhoo.model.Product;

class CartProductListener implements ProductCallback {
   
	final CartListActivity activity;
	
	CartProductListener(CartListActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onProduct(Product product) {
		// Re-add the product so it moves to the end of the selection
		activity.selectedProducts.remove (product);
        activity.selectedShopIds.remove (product.getImageUrl());
        // This entry is only removed; it is not added back below.
        activity.selectedProductIds.remove(product.getBrand());
        activity.selectedProducts.add (product);
        activity.selectedShopIds.add (product.getImageUrl());
        activity.groupAdapter.notifyDataSetChanged();
        activity.updateTotals();
	}
	
}

/*
 * Raises a cart line's count, kept in onSaleStatus, by one when clicked, then writes the product
 * back at its position, redraws the cart list and recomputes the total.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.model.Product;

class IncreaseQuantityListener implements View.OnClickListener {

	private final Product product;

	private final int position;

	final Cart_OrderActivity.CartOrderAdapter owner;

	IncreaseQuantityListener(Cart_OrderActivity.CartOrderAdapter owner, Product product, int position) {
		this.owner = owner;
		this.product = product;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		product.setOnSaleStatus(product.getOnSaleStatus() + 1);
		owner.activity.products.set(position, product);

		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.refreshTotal();
	}
}

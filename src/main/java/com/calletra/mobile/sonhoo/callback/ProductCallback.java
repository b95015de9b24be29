/*
 * Callback with one method that delivers a Product object to its listener.
 */
package com.calletra.mobile.sonhoo.callback;

import com.calletra.mobile.sonhoo.model.Product;

public interface ProductCallback {
    void onProduct(Product product);
}

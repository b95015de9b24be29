/*
 * Receives the reply to a request about a single cart product. It closes the static LoadingDialog
 * on both outcomes. On success it hands the body and the product to
 * CartFragment.handleCartOperation with operation code 2.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

class CartProductResponseHandler extends AsyncHttpResponseHandler {
    final CartFragment fragment;
    /**
     * The product this request was made for, kept so the success callback can pass it on.
     */
    private final Product product;
    CartProductResponseHandler(CartFragment cartFragment, Product product) {
        this.fragment = cartFragment;
        this.product = product;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        LoadingDialog.dismiss();
        fragment.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String response) {
        LoadingDialog.dismiss();
        // Operation code 2 and the stored product tell handleCartOperation which action and item
        // the body belongs to.
        fragment.handleCartOperation(response, 2, product);
    }
}

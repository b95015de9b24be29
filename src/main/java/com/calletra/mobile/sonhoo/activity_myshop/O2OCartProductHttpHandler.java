/*
 * Receives the reply to a request about one Product in O2OCartListActivity and keeps that product
 * so the reply can be applied to it. A success hides loading and calls handleProductAction with
 * the body, the constant 2 and the product. A failure dismisses LoadingDialog directly and toasts
 * a fixed error.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

class O2OCartProductHttpHandler extends AsyncHttpResponseHandler {
    final O2OCartListActivity activity;
    private final Product product;

    O2OCartProductHttpHandler(O2OCartListActivity activity, Product product) {
        super();
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        LoadingDialog.dismiss();
        this.activity.showToast("温馨提示！", "请求出错");
    }

    @Override
    public void onSuccess(String content) {
        this.activity.hideLoading();
        this.activity.handleProductAction(content, 2, this.product);
    }
}

/*
 * Receives the HTTP reply for the cart list. A success is parsed by
 * CartFragment.handleCartResponse. A failure shows an error toast and sets the list's update time.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.util.AppUtils;

class CartResponseHandler extends AsyncHttpResponseHandler {
    final CartFragment fragment;

    CartResponseHandler(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public void onFailure(Throwable e, String content) {
        super.onFailure(e, content);
        fragment.showToast("温馨提示！", "请求出错");
        // The update time is set here only on failure; on success, setting it is left to
        // handleCartResponse.
        AppUtils.setUpdateTime(fragment.context, fragment.listView);
    }

    @Override
    public void onSuccess(String response) {
        fragment.handleCartResponse(response);
    }
}

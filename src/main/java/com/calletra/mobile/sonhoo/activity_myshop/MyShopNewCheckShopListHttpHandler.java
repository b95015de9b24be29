/*
 * Callback for the staff list request of MyShopNewCheckShopListActivity. A failure hides loading
 * and toasts a generic error. A success hides the progress bar, shows the more button again and
 * posts the raw body to listHandler for parsing. Both branches are skipped once the activity is
 * finishing, so no UI of a closing screen is touched.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

class MyShopNewCheckShopListHttpHandler extends AsyncHttpResponseHandler {
    final MyShopNewCheckShopListActivity activity;

    MyShopNewCheckShopListHttpHandler(MyShopNewCheckShopListActivity mycheckstafflistactivity) {
        super();
        activity = mycheckstafflistactivity;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        if (!activity.isFinishing()) {
            activity.hideLoading();
            activity.showToast("温馨提示！", "请求出错");
        }
    }

    @Override
    public void onSuccess(String s) {
        if (!activity.isFinishing()) {
            // The bar hides, the more button shows.
            activity.progressBar.setVisibility(View.GONE);
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.hideLoading();
            Message message = Message.obtain();
            message.obj = s;
            activity.listHandler.sendMessage(message);
        }
    }
}

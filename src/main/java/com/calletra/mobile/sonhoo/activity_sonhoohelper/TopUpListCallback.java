/*
 * Hands the top-up list reply to SonhooMoneyActivity.handleTopUpList and stamps the update time on
 * topUpListView, or on failure shows an error toast and still stamps the time.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calletra.mobile.sonhoo.util.AppUtils;

// 充值列表Callback
class TopUpListCallback extends AsyncHttpResponseHandler {
    final SonhooMoneyActivity activity;

    TopUpListCallback(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.handleTopUpList(content);
            AppUtils.setUpdateTime(this.activity, this.activity.topUpListView);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // hideLoading runs even when the activity is finishing, while the toast and the time stamp
        // are skipped then.
        this.activity.hideLoading();
        if (!this.activity.isFinishing()) {
            this.activity.showToast("温馨提示！", "请求出错");
            AppUtils.setUpdateTime(this.activity, this.activity.topUpListView);
        }
    }
}

/*
 * Feeds the user list HTTP reply to SonhooMessageUserListActivity.parseMessages and stamps the
 * refresh time, on success and on failure alike.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import com.loopj.android.http.AsyncHttpResponseHandler;

// 加载列表Callback
class UserListLoadHandler extends AsyncHttpResponseHandler {
    final SonhooMessageUserListActivity activity;

    UserListLoadHandler(SonhooMessageUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        if (!this.activity.isFinishing()) {
            this.activity.hideLoading();
            this.activity.parseMessages(response);
            this.activity.updateRefreshTime();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // hideLoading runs before the finishing check here, unlike in onSuccess, so the indicator
        // is dismissed even while the activity closes.
        this.activity.hideLoading();
        if (!this.activity.isFinishing()) {
            this.activity.showToast("温馨提示！", "请求出错");
            this.activity.updateRefreshTime();
        }
    }
}

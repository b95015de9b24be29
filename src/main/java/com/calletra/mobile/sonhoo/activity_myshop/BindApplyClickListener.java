/*
 * Checks the company username field on click. An empty field only shows a toast. Otherwise a
 * progress indicator bound to requestHelper appears and the request built by initApp is sent, with
 * the reply going to requestCallback.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.util.AppUtils;

class BindApplyClickListener implements View.OnClickListener {

    final BindApplyActivity activity;

    BindApplyClickListener(BindApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isEmpty(activity.etUsername)) {
            activity.showShortToast("请输入您公司的用户名");
        } else {
            // The progress indicator is given requestHelper and shown before sendRequest, so it is
            // already visible when the request starts.
            activity.showProgressWithRequest(0, "正在加载中,请稍等...",
                    activity.requestHelper);
            activity.requestHelper.sendRequest(activity.initApp(),
                    "http://api.shop.example/api/get", activity.requestCallback);
        }
    }
}

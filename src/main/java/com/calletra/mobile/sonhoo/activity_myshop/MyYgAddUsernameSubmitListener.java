/*
 * Submits the add-employee-by-username request for MyYgAddUsernameActivity. An empty usernameEdit
 * only shows a short prompt. Otherwise the progress dialog is shown, tied to requestHelper, and
 * the parameters from initApp are sent with the activity's callback.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.util.AppUtils;

class MyYgAddUsernameSubmitListener implements View.OnClickListener {
    final MyYgAddUsernameActivity activity;

    MyYgAddUsernameSubmitListener(MyYgAddUsernameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isEmpty(this.activity.usernameEdit)) {
            this.activity.showShortToast("请输入员工的账户名！");
        } else {
            this.activity.showProgressWithRequest(0, "正在加载中,请稍等...", this.activity.requestHelper);
            this.activity.requestHelper.sendRequest(this.activity.initApp(), "http://api.shop.example/api/get", this.activity.callback);
        }

    }
}

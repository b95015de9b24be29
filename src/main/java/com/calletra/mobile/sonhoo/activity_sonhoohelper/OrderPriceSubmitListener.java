/*
 * Validates the price adjustment before submitting it. The trimmed offer text must pass
 * InputValidator.isInteger, and the activity's amount must not be negative. Otherwise a short
 * toast is shown and the edit field is made focusable again. Only when both checks pass does it
 * show a progress dialog and send the request with requestCallback.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.View;

import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;

class OrderPriceSubmitListener implements View.OnClickListener {
    final SonhooOrderPriceActivity activity;

    OrderPriceSubmitListener(SonhooOrderPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!InputValidator.isInteger(AppUtils.getTrimmedText(activity.offerEdit))) {
            activity.showShortToast("请输入正整数或者负数");
            activity.offerEdit.setFocusable(true);
            activity.offerEdit.setFocusableInTouchMode(true);
        } else if (activity.amount < 0.0) {
            activity.showShortToast("请输入实付款不能小于0，涨价/优惠重新输入");
            activity.offerEdit.setFocusable(true);
            activity.offerEdit.setFocusableInTouchMode(true);
        } else {
            // Shown before sendRequest, so the dialog is already up while the call runs.
            activity.showProgressWithRequest(0, "正在加载中,请稍等...", activity.requestHelper);
            activity.requestHelper.sendRequest(activity.initApp(), "http://api.market.example/api/get", activity.requestCallback);
        }

    }
}

/*
 * Checks the price edit of MyShopOrderPriceActivity before submitting it. The trimmed offerEdit
 * text must pass InputValidator.isInteger, and payAmount must not be negative. If either check
 * fails, a short toast explains and offerEdit is made focusable again; otherwise a progress dialog
 * is shown and the request is sent.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;

class MyShopOrderPriceSubmitClickListener implements View.OnClickListener {
    final MyShopOrderPriceActivity activity;

    MyShopOrderPriceSubmitClickListener(MyShopOrderPriceActivity myorderpriceactivity) {
        super();
        activity = myorderpriceactivity;
    }

    @Override
    public void onClick(View view)
    {

        if (!InputValidator.isInteger(AppUtils.getTrimmedText(activity.offerEdit)))
        {
            activity.showShortToast("请输入正整数或者负数");
            activity.offerEdit.setFocusable(true);
            activity.offerEdit.setFocusableInTouchMode(true);
        }
        else
        {
            // payAmount is read as the activity holds it, and this click does not recompute it;
            // for example, -0.5 blocks the submit while 0.0 passes.
            if(activity.payAmount < 0.0D)
            {
                activity.showShortToast("请输入实付款不能小于0，涨价/优惠重新输入");
                activity.offerEdit.setFocusable(true);
                activity.offerEdit.setFocusableInTouchMode(true);
            } else
            {
                activity.showProgressWithRequest(0, "正在加载中,请稍等...", activity.requestHelper);
                activity.requestHelper.sendRequest(activity.initApp(), "http://api.store.example/api/get", activity.callback);
            }

        }
    }
}

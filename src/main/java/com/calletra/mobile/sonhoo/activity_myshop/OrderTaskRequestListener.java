package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * Dismisses the picture dialog on either outcome. It then queues the raw result to handler11 on
 * success or errorHandler on failure, where it is parsed.
 */
class OrderTaskRequestListener implements ResultCallback {

    final MyShopOrderTaskActivity activity;

    OrderTaskRequestListener(MyShopOrderTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, ResponseData response) {
        activity.pictureDialog.dismissDialog();
        Message msg = Message.obtain();
        msg.obj = result;
        activity.handler11.sendMessage(msg);
    }

    @Override
    public void onFailure(String result, ResponseData response) {
        activity.pictureDialog.dismissDialog();
        Message msg = Message.obtain();
        msg.obj = result;
        activity.errorHandler.sendMessage(msg);
    }
}

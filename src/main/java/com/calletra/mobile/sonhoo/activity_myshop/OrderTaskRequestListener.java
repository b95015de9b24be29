package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Message;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * Dismisses the picture dialog on either outcome. It then queues the raw result to uploadResultHandler on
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
        activity.uploadResultHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String result, ResponseData response) {
        activity.pictureDialog.dismissDialog();
        Message msg = Message.obtain();
        msg.obj = result;
        activity.errorHandler.sendMessage(msg);
    }
}

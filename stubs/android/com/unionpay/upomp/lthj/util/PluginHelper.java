// Stand-in for the UnionPay UPOMP payment plugin's PluginHelper (not served by any registry), the
// billing service. It always answers "not paid": the Handler gets a Message whose data has
// is_succ = false and err_msg, and whose obj is the plugin's reply XML (UTF-8 bytes) with
// respCode 9999 and a respDesc saying the order was not paid. Nothing here can answer "paid".
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

public class PluginHelper {

    static final String NOT_PAID_CODE = "9999";
    static final String NOT_PAID_DESC = "支付未完成";

    private PluginHelper() {
    }

    /** Starts a payment for the request XML in bundle "xml"; the answer goes to handler. */
    public static void LaunchPlugin(Activity activity, Handler handler, Bundle bundle) {
        if (handler == null) {
            return;
        }
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<upomp application=\"LanchPay.Rsp\" version=\"1.0.0\">"
                + "<respCode>" + NOT_PAID_CODE + "</respCode>"
                + "<respDesc>" + NOT_PAID_DESC + "</respDesc>"
                + "</upomp>";
        Message message = handler.obtainMessage();
        try {
            message.obj = reply.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            message.obj = reply.getBytes();
        }
        Bundle data = new Bundle();
        data.putBoolean("is_succ", false);
        data.putString("err_msg", NOT_PAID_DESC);
        message.setData(data);
        handler.sendMessage(message);
    }
}

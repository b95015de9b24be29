/*
 * Handles the result bytes returned from the payment plugin. It decodes them as UTF-8, has the
 * activity parse the XML, and reads the response code from paymentXmlHandler. Code "0000" adjusts
 * the stored price when the order quantity is 1, then opens the pay result screen and closes this
 * one; any other code asks the user to keep paying.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class UnionpayResultHandler extends Handler {
	final UnionpayActivity activity;

	UnionpayResultHandler(final UnionpayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Only a byte array payload is processed; a null obj does nothing.
		if ((byte[]) msg.obj != null) {
			final byte[] result = (byte[]) msg.obj;
			String resultCode = "";
			String plain = "";
			try {
				plain = new String(result, "utf-8");
				activity.parseXmlResponse(plain);

				// 获取返回码
				resultCode = activity.paymentXmlHandler.getResult().getRespCode();
				// 根据返回码处理
				if (resultCode.equals("0000")) {
					// 余额支付
					if (activity.order.getQuantity() == 1) {
						// The new value is AppUtils.add2 of the order's pay amount and the user's
						// current price, and it is written back to the same user info.
						double balance = AppUtils.add2(
								activity.order.getPayAmount(), activity.app
										.getUserInfo().getPrice());
						activity.app.getUserInfo().setPrice(balance);
					}

					/** Order订单交款成功页面 */
					Intent orderPayResultIntent = new Intent(
							activity, Cart_Order_PayResultActivity.class);
					/** 返回交款成功页面标识 */
					orderPayResultIntent.putExtra("pay_success", 1);
					activity.startActivity(orderPayResultIntent);
					// Finishing after the start means Back from the result screen does not return
					// to payment.
					activity.finish();
				} else {
					activity.showToast("温馨提示！",
							"您没有支付成功，请继续支付");
				}
			} catch (final Exception e) {

			}
		}
	}
}

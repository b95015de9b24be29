/*
 * Receives JPush broadcasts and acts per action: custom messages are re-broadcast inside the app,
 * opened notifications are reported to JPush and routed to a screen chosen by the pushtype in
 * their JSON extras, and other actions are only logged. An opened notification goes first to
 * handleNotificationExtras, which parses msgid, pushtype and content, and then to
 * openTargetActivity, which picks the screen.
 */
package com.calletra.mobile.sonhoo.Push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckShopListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckUserListActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 * 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息
 */
public class PushsonhooReceiver extends BroadcastReceiver {

	/**
	 * Joins every extra value with no key or separator; the notification ID is read with getInt
	 * because it is stored as an int, and all other keys are read with getString.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append(bundle.getInt(key));
			} else {
				sb.append(bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 接收Registration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			sendMessageBroadcast(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// 打开自定义的Activity
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			handleNotificationExtras(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
		// The extra payload is read and logged after the dispatch for every action, including
		// actions that carry none.
		String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d("JPush", "示例公司推送" + str);
	}

	private final String msgIdKey = "msgid";// 消息ID
	private final String pushTypeKey = "pushtype";// 消息类型

	/**
	 * Expects extras such as {"msgid":"…","pushtype":20000,"content":"…"}; a missing key or
	 * non-JSON text throws JSONException, which is printed, and no screen opens.
	 */
	private void handleNotificationExtras(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject j;
		try {
			j = new JSONObject(extras);
			String msgId = j.getString(msgIdKey);
			int pushType = j.getInt(pushTypeKey);
			String content = j.getString("content");// 推送内容
			openTargetActivity(context, pushType, msgId, content);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 跳转到相应的activity
	 * 
	 * @param context
	 * @param pushType
	 */
	private void openTargetActivity(Context context, int pushType, String msgId,String content) {
		// 打开自定义的Activity
		switch (pushType) {
		// Each started activity needs FLAG_ACTIVITY_NEW_TASK because the receiver's context is not
		// an Activity; a pushtype matched by no case or range below opens nothing.
		case 10000:
			// 系统推送-跳到系统消息列表页面
			Intent i1 = new Intent(context, SonhooSysMessageListActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i1);
			break;
		case 20000:
			// 新消息
			Intent i2 = new Intent(context, SonhooMessageTabActivity.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i2);
			break;
		case 20002:
			// 审核认证-跳到商户页面
			Intent i3 = new Intent(context, MyShopNewCheckShopListActivity.class);
			i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i3);
			break;
		case 20003:
			// 审核认证-跳到个人页面
			Intent i4 = new Intent(context, MyShopNewCheckUserListActivity.class);
			i4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i4);
			break;

		}
		// 20004 店铺绑定通知
		if (pushType > 20003 && pushType < 20007) {
			Intent i5 = new Intent(context, PushDetailActivity.class);
			i5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i5.putExtra(PushDetailActivity.EXTRA_TITLE, "店铺绑定通知");
			i5.putExtra(PushDetailActivity.EXTRA_INFO, content);
			context.startActivity(i5);
		}
		//订单业务
		if (pushType > 29999 && pushType < 30006) {
			Intent i2 = new Intent(context, PushDetailActivity.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i2.putExtra("orderno", msgId+"");
			i2.putExtra(PushDetailActivity.EXTRA_PUSH_TYPE, pushType);
			i2.putExtra(PushDetailActivity.EXTRA_INFO, content);
			i2.putExtra(PushDetailActivity.EXTRA_TITLE, "订单业务通知");
			context.startActivity(i2);
		}
	}

	// 将自定义消息转发为应用内广播
	private void sendMessageBroadcast(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent(
				"com.calletra.mobile.sonhoo.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		// setPackage limits delivery to receivers in this app's own package.
		msgIntent.setPackage(context.getPackageName());
		// Extras are attached only when they parse to a non-empty JSON object; empty, "{}" or
		// malformed text is dropped quietly, and the broadcast still goes out with the message
		// alone.
		if (!AppUtils.isEmpty(extras)) {
			try {
				JSONObject extrasJson = new JSONObject(extras);
				if (extrasJson != null && extrasJson.length() > 0) {
					msgIntent.putExtra("extras", extras);
				}
			} catch (JSONException e) {

			}

		}
		context.sendBroadcast(msgIntent);
	}
}

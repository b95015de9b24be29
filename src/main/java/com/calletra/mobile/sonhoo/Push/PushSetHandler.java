/*
 * Runs alias and tag registration on the settings screen's handler: what 1001 carries an alias
 * String and sets it with tags null, while 1002 carries a Set of tags and sets them with alias
 * null.
 */
package com.calletra.mobile.sonhoo.Push;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

class PushSetHandler extends Handler {
	final PushSetActivity activity;
	PushSetHandler(PushSetActivity activity) {
		this.activity = activity; 
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			// 这里拿到的是别名，设置别名。
			Log.d("JPush", "Set alias in handler.");
			// The delayed retries posted by AliasCallback arrive here, and the result goes back to
			// that callback.
			JPushInterface.setAliasAndTags(activity.getApplicationContext(),
					(String) msg.obj, null, activity.aliasCallback);
			break;

		case 1002:
			// 这里拿到的是标签。设置标签
			Log.d("JPush", "Set tags in handler.");
			JPushInterface.setAliasAndTags(activity.getApplicationContext(),
					null, (Set<String>)msg.obj, activity.tagCallback);
			break;
			
		default:
			Log.i("JPush", "Unhandled msg - " + msg.what);
		}
	}
}

/*
 * Reports the result of a JPush alias request back to the settings screen and, on a timeout,
 * schedules a retry through that screen's handler.
 */
package com.calletra.mobile.sonhoo.Push;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.calletra.mobile.sonhoo.util.AppUtil;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
	final PushSetActivity activity;
	AliasCallback(PushSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs ;
		switch (code) {
		case 0:
			logs = "Set tag and alias success";
			Log.i("JPush", logs);
			break;
		// On timeout with a network, what 1001 with the same alias is re-posted after 60 000 ms;
		// PushSetHandler then calls setAliasAndTags again with this callback, so retries repeat
		// until another code arrives.
		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i("JPush", logs);
			if(AppUtil.isNetworkAvailable(activity.getApplicationContext()) ){
				activity.handler.sendMessageDelayed(
						activity.handler.obtainMessage(1001, alias)
						, 1000 * 60);
			
			}else{
				 Log.i("JPush", "No network");
			}
				
			break;
		default:
			logs = "Failed with errorCode = " + code;
			Log.e("JPush", logs);
		}
		AppUtil.showMessage(logs, activity.getApplicationContext());
	}
}

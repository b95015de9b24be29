/*
 * Parses a reply for the message screen. It toasts a fixed success text on code "1" or the
 * server's sub_msg on code "0"; a reply that is not valid JSON is only logged.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class MessageJsonHandler	extends	Handler
{
	final TuijianBuyMessageActivity activity;
	
	MessageJsonHandler(TuijianBuyMessageActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.obj != null)
			try
			{
				JSONObject response = new JSONObject(message.obj.toString());
				// The whole response is logged at error level with an empty tag before any field
				// is read.
				Log.e("", response.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1"))
                  activity.showToast("温馨提示！", "求购报价成功");
                else if (response.get("response_code").equals("0"))
                    activity.showToast("温馨提示！", result.getString("sub_msg"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
	}
}

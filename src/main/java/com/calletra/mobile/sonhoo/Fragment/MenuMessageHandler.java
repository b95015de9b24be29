/*
 * Parses the JSON reply in a message's obj and reports it on LeftSlidingMenuFragment as a toast. A
 * response_code of "1" shows result.tip, "0" shows result.sub_msg, and a null obj does nothing.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MenuMessageHandler extends Handler
{
	final LeftSlidingMenuFragment fragment;

	MenuMessageHandler(LeftSlidingMenuFragment paramLeftSlidingMenuFragment)
	{
		this.fragment = paramLeftSlidingMenuFragment;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		if (paramMessage.obj != null)
		{
			try
			{
				JSONObject localJSONObject = new JSONObject(paramMessage.obj.toString());
				JSONObject localJSONObject1 = localJSONObject.getJSONObject("result");
				// get returns the raw JSON value, so a numeric response code matches neither
				// string and no toast is shown.
				if (localJSONObject.get("response_code").equals("1"))
					this.fragment.showToast("温馨提示！", localJSONObject1.getString("tip"));
				else if (localJSONObject.get("response_code").equals("0"))
					this.fragment.showToast("温馨提示！", localJSONObject1.getString("sub_msg"));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
		}
	}
}

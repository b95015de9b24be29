/*
 * Handles a company-list reply. On code "1" it keeps the raw body in emptyTip and parses the
 * result into the list, and on "0" it toasts the server's sub_msg. In every case it then refreshes
 * the load-more state and the update time.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class	MatchCompanyJsonHandler	extends	Handler
{
	final TuijianBuyMatchCompanyList activity;
	
	MatchCompanyJsonHandler(TuijianBuyMatchCompanyList list)
	{
		super();
		activity = list;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.obj != null)
			try
			{
				// Loading is hidden only when a body arrived; a null body skips straight to the
				// last two calls, which run after parse errors as well.
				activity.hideLoading();
				JSONObject response = new JSONObject(message.obj.toString());
                JSONObject result = response.getJSONObject("result");
                if (response.get("response_code").equals("1"))
                {
                  activity.emptyTip=message.obj.toString();
                  activity.parseCompanyList(result);
                }
                else if (response.get("response_code").equals("0")){
                	activity.showToast("温馨提示！", result.getString("sub_msg"));
                }

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		activity.updateLoadMoreState();
		AppUtils.setUpdateTime(activity, activity.listView);
	}
}

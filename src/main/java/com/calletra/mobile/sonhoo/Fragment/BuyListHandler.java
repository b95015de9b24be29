/*
 * Parses the JSON reply carried in a message's obj for CompanyBuyListFragment. The loading
 * indicator is dismissed first. Then response_code "1" passes result to handleBuyListResponse, and
 * "0" shows result.sub_msg in a toast.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BuyListHandler extends Handler
{
	final CompanyBuyListFragment fragment;

	BuyListHandler(CompanyBuyListFragment paramCompanyBuyListFragment)
	{
		this.fragment = paramCompanyBuyListFragment;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		if (paramMessage.obj != null)
		{
			try
			{
				this.fragment.dismissLoading();
				JSONObject localJSONObject = new JSONObject(paramMessage.obj.toString());
				Log.e("", paramMessage.obj.toString());
				JSONObject localJSONObject1 = localJSONObject.getJSONObject("result");
				if (localJSONObject.get("response_code").equals("1"))
					this.fragment.handleBuyListResponse(localJSONObject1);
				else
					if (localJSONObject.get("response_code").equals("0"))
						this.fragment.showToast("温馨提示！", localJSONObject1.getString("sub_msg"));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
		}
		// Runs for every message, including a null obj or a parse failure, so the list's update
		// time is always stamped.
		AppUtils.setUpdateTime(this.fragment.context, this.fragment.listView);
	}
}

/*
 * Shows a failed company-list request. It hides loading, toasts the message text, stamps the
 * list's update time and refreshes the load-more state.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.util.AppUtils;

class MatchCompanyErrorHandler extends Handler
{
	final TuijianBuyMatchCompanyList activity;
	
	MatchCompanyErrorHandler(TuijianBuyMatchCompanyList list)
	{
		super();
		activity = list;
	}

	@Override
	public void handleMessage(Message message)
	{
		activity.hideLoading();
		activity.showToast("温馨提示！", message.obj.toString());
		AppUtils.setUpdateTime(activity, activity.listView);
		activity.updateLoadMoreState();
	}
}

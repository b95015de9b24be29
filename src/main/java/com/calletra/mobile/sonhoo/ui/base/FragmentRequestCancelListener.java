package com.calletra.mobile.sonhoo.ui.base;

import android.content.DialogInterface;

import com.calletra.mobile.sonhoo.util.ResponseData;

/**
 * Cancel listener of BaseFragment's progress dialog for a ResponseData request: the reply is
 * dropped.
 */
class FragmentRequestCancelListener implements DialogInterface.OnCancelListener {
	final BaseFragment fragment;
	final ResponseData responseData;
	final int taskId;

	FragmentRequestCancelListener(BaseFragment fragment, ResponseData responseData, int taskId) {
		this.fragment = fragment;
		this.responseData = responseData;
		this.taskId = taskId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (responseData != null) {
			responseData.setActive(false);
		}
	}
}

package com.calletra.mobile.sonhoo.ui.base;

import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Cancel listener of BaseFragment's progress dialog: stops the requests of the client the dialog
 * was shown for.
 */
class FragmentClientCancelListener implements DialogInterface.OnCancelListener {
	final BaseFragment fragment;
	final AsyncHttpClient client;
	final int taskId;

	FragmentClientCancelListener(BaseFragment fragment, AsyncHttpClient client, int taskId) {
		this.fragment = fragment;
		this.client = client;
		this.taskId = taskId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (client != null && fragment.getActivity() != null) {
			client.cancelRequests(fragment.getActivity(), true);
		}
	}
}

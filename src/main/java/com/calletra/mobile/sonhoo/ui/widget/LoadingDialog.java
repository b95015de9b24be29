package com.calletra.mobile.sonhoo.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.loopj.android.http.AsyncHttpClient;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Dialog helpers for screens without a base activity: a message dialog, and a cancellable
 * progress dialog of which one instance at a time is kept for dismiss().
 */
public class LoadingDialog {
	private static ProgressDialog progressDialog;

	/** Shows message in a dialog with an OK button. */
	public static void show(Context context, FragmentManager fragmentManager, String message) {
		SimpleDialogFragment.createBuilder(context, fragmentManager).setTitle("温馨提示！")
				.setMessage(message).setPositiveButtonText("确定").show();
	}

	/** Shows a cancellable progress dialog; cancelling it stops client's requests. */
	public static void show(final Context context, String message, final AsyncHttpClient client) {
		dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (progressDialog == dialog) {
					progressDialog = null;
				}
				if (client != null) {
					client.cancelRequests(context, true);
				}
			}
		});
		progressDialog.show();
	}

	/** Closes the progress dialog, if one is showing. */
	public static void dismiss() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
			progressDialog = null;
		}
	}
}

package com.calletra.mobile.sonhoo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Helpers of the push (JPush) screens: network check, a toast from any thread, and the tag/alias
 * format rule.
 */
public class AppUtil {
	/** Letters, digits, '_', '-' and Chinese characters. */
	private static final Pattern TAG_PATTERN = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]*$");

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows message as a toast; it may be called from a background thread. */
	public static void showMessage(final String message, final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A valid JPush tag or alias. */
	public static boolean isValidTag(String tag) {
		return tag != null && TAG_PATTERN.matcher(tag).matches();
	}
}

package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.net.Uri;

import com.calletra.mobile.sonhoo.util.Constants;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (Constants.downloadUrl) for SetOptionActivity, shows the progress in
 * percent on its loadingDialog and opens the installer when the file is complete. stop() ends the
 * download when the dialog is cancelled.
 */
class UpdateChecker implements Runnable {
	final SetOptionActivity activity;
	private volatile boolean stopped = false;

	UpdateChecker(SetOptionActivity activity) {
		this.activity = activity;
	}

	void startDownload() {
		stopped = false;
		new Thread(this).start();
	}

	void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		final File apkFile = new File(ImageUtils.imageDir, "sonhoo.apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.downloadUrl)
					.openConnection();
			int length = connection.getContentLength();
			apkFile.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				int read;
				while (!stopped && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					if (length > 0) {
						showProgress((int) (count * 100L / length));
					}
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
			if (!stopped) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.loadingDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!stopped) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.loadingDialog.dismiss();
						activity.showToast("温馨提示！", "下载失败");
					}
				});
			}
		}
	}

	private void showProgress(final int percent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.loadingDialog.setProgress(percent);
			}
		});
	}
}

package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.Constants;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version (Constants.versionCode, newVersionName, updateNote,
 * downloadUrl) and downloads it for SetOptionActivity, shows the progress in
 * percent on its loadingDialog and opens the installer when the file is complete. stop() ends the
 * download when the dialog is cancelled.
 */
class UpdateChecker implements Runnable {
	final SetOptionActivity activity;
	private volatile boolean stopped = false;

	UpdateChecker(SetOptionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the newest version from the server into Constants and redraws the settings rows, so
	 * the update row shows its name when it is newer than the installed one.
	 */
	void checkVersion() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.mobile.version.get");
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", AppUtils.getCurrentTime());
		activity.httpClient.post("https://api.example/api/get", RequestSigner.buildSignedParams(params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject reply = new JSONObject(content);
							if (reply.get("response_code").equals("1")) {
								JSONObject result = reply.getJSONObject("result");
								Constants.versionCode = result.getInt("versioncode");
								Constants.newVersionName = result.getString("versionname");
								Constants.updateNote = result.getString("note");
								Constants.downloadUrl = result.getString("url");
								ListView list = (ListView) activity.findViewById(R.id.listview);
								((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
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
			// Only a package that comes over https, from the server its certificate names, goes to
			// the installer.
			if (!Constants.downloadUrl.startsWith("https://")) {
				throw new IOException("not https: " + Constants.downloadUrl);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.downloadUrl)
					.openConnection();
			int length = connection.getContentLength();
			apkFile.getParentFile().mkdirs();
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = connection.getInputStream();
				out = new FileOutputStream(apkFile);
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
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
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

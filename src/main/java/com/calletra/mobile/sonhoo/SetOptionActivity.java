/*
 * Runs the settings screen: a list of seven icon rows, a login or logout button and the app-update
 * flow. onCreate finds the views, loads titles and icons, attaches a SettingsAdapter and asks the
 * UpdateChecker to check the version. Row taps go to SetOptionItemClickListener with the row
 * index. Confirm buttons of dialogs come back through onPositiveButtonClicked, which tells them
 * apart by request code: REQUEST_CODE_OK_CANCEL clears the ACache, and 45 shows a progress dialog
 * and starts the download.
 */
package com.calletra.mobile.sonhoo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ACache;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.Constants;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;

public class SetOptionActivity extends BaseSonhooActivity {
	Button exitButton;
	public static int selectedIndex = 0;
	private String[] itemTitles;
	private int[] itemIcons;
	private ListView listView5;
	/** Horizontal progress dialog of the update download. */
	ProgressDialog loadingDialog;
	/**
	 * Built with this activity when the activity is constructed; onCreate calls checkVersion and a
	 * confirmed download dialog calls startDownload.
	 */
	UpdateChecker updateChecker = new UpdateChecker(this);

	private void initApp() {
		exitButton = (Button) findViewById(R.id.bt_exit);
		listView5 = (ListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);

		resetTitle();
		titleView.setTitle("设置");
	}

	private void setupViews() {
		loadItemResources();
		updateLoginButton();
		exitButton.setOnClickListener(new SetOptionLoginClickListener(this));
		SettingsAdapter adapter = new SettingsAdapter();
		listView5.setAdapter(adapter);
	}

	/**
	 * An empty "uid" preference makes the button offer login; any other value makes it a logout
	 * button. It runs from setupViews and again in onResume, so the text follows a login done on
	 * another screen.
	 */
	final void updateLoginButton() {
		if (ImageUtils.getPref(this, "uid").equals("")) {
			exitButton.setText("马上登录");
		} else {
			exitButton.setText("注销");
		}
	}

	/**
	 * getCount uses itemIcons.length (7), so the string array needs at least seven titles in the
	 * same order. Index 4 is the update row.
	 */
	private void loadItemResources() {
		itemTitles = getResources().getStringArray(R.array.set_option_item_strings);
		itemIcons = new int[7];
		itemIcons[0] = R.drawable.set_clear;
		itemIcons[1] = R.drawable.set_about;
		itemIcons[2] = R.drawable.set_function;
		itemIcons[3] = R.drawable.set_feedback;
		itemIcons[4] = R.drawable.set_update;
		itemIcons[5] = R.drawable.set_share;
		itemIcons[6] = R.drawable.set_push;
	}

	final void shareApp() {
		// Writes the QR drawable under the name sonhooQr, then shares a file whose path is built
		// from ImageUtils.imageDir, that same name and a .PNG suffix, as a PNG stream with default
		// text and subject, through the system chooser.
		ImageUtils.saveImage(getResources().getDrawable(R.drawable.sonhoo_qr), "sonhooQr");
		String defImagePath = ImageUtils.imageDir + "sonhooQr" + ".PNG";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(defImagePath)));

		// 默认文本
		intent.putExtra(Intent.EXTRA_TEXT, "寻找身边的商机，寻找志同道合者，快点来寻找把！http://app.example/member/d.html?id=2");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, "示例手机APP");
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * When the version in Constants is newer than the installed one, asks whether to download it
	 * (OK comes back with code 45). Otherwise, if showLatest, says this is the latest version.
	 */
	final void checkUpdate(boolean showLatest) {
		if (AppUtils.isUpdateAvailable(this, Constants.versionCode)) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("发现新版本 " + Constants.newVersionName)
					.setMessage(Constants.updateNote).setPositiveButtonText("下载")
					.setNegativeButtonText("取消").setRequestCode(45).show();
		} else if (showLatest) {
			showToast("温馨提示！", "已是最新版本");
		}
	}

	@Override
	public void onPositiveButtonClicked(int type) {
		super.onPositiveButtonClicked(type);
		// REQUEST_CODE_OK_CANCEL: clear the cache, 45: show the download progress
		if (type == REQUEST_CODE_OK_CANCEL) {
			ACache mCache = ACache.getInstance(this);
			mCache.clear();
		}
		// 45 matches the request code set in checkUpdate.
		if (45 == type) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getText(R.string.dialog_downloading_msg));
			loadingDialog.setIndeterminate(false);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Determinate horizontal bar with a maximum of 100, starting at 0 before the download
			// begins.
			loadingDialog.setMax(100);
			loadingDialog.setProgress(0);
			loadingDialog.show();
			updateChecker.startDownload();
			loadingDialog.setOnCancelListener(new SetOptionCancelListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initApp();

		setupViews();
		updateChecker.checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateLoginButton();
	}

	/**
	 * Draws one row per icon; row 4 also shows the new version name, visible only while AppUtils
	 * reports that Constants.versionCode is newer than the installed version.
	 */
	class SettingsAdapter extends BaseAdapter {
		final SetOptionActivity activity = SetOptionActivity.this;

		private SettingsAdapter() {}

		@Override
		public int getCount() {
			return itemIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return itemIcons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup vGroup) {
			// Rows are recycled without a holder, so the three child views are looked up again on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_set, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_search);
			ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
			TextView updateView = (TextView) convertView.findViewById(R.id.tv_update);
			tv.setText(itemTitles[i]);
			icon.setImageResource(itemIcons[i]);
			if (i == 4) {
				updateView.setText(Constants.newVersionName);
				if (AppUtils.isUpdateAvailable(SetOptionActivity.this, Constants.versionCode)) {
					updateView.setVisibility(View.VISIBLE);
				} else {
					updateView.setVisibility(View.GONE);
				}
			} else {
				updateView.setVisibility(View.GONE);
			}
			// A new listener carrying the row index is set on every bind, so a recycled view
			// always reports its current position.
			convertView.setOnClickListener(new SetOptionItemClickListener(this, i));
			return convertView;
		}

	}
}

package com.calletra.mobile.sonhoo.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.view.DropDownListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SucessActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ActivityStack;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ResponseData;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.apache.http.client.HttpClient;

/**
 * Common base of the screens: title bar, toasts, progress and confirm dialogs, HTTP helpers,
 * the paged list footer and the dialog-result hook. The Activity twin of BaseFragment.
 */
public class BaseSonhooActivity extends FragmentActivity implements ISimpleDialogListener {
	/** OK of showOkCancelDialog; nothing is done by default. */
	public static final int REQUEST_CODE_OK_CANCEL = 40;
	/** OK of a plain message dialog; nothing is done. */
	public static final int REQUEST_CODE_MESSAGE = 0;
	/** OK of showConfirmDialog: hands resultIntent back with resultCode and closes the screen. */
	public static final int REQUEST_CODE_CONFIRM_RESULT = 41;
	/** OK of showIntentDialog: continues with the stored Intent. */
	public static final int REQUEST_CODE_CONFIRM_INTENT = 43;
	/** Login started from a screen that needs a logged-in user. */
	public static final int REQUEST_CODE_LOGIN_USER = 44;
	/** Camera and gallery picks of showPopupStyleDialog. */
	public static final int REQUEST_CODE_TAKE_PHOTO = 47;
	public static final int REQUEST_CODE_PICK_PHOTO = 48;

	public TitleView titleView;
	public SonhooApplication app;
	public AsyncHttpClient httpClient;
	public ResponseData requestHelper;
	public DropDownListView listView;
	public Button moreButton;
	public ProgressBar progressBar;
	public View emptyView;
	public PullToRefreshView pullToRefreshView;
	public LocationClient locationClient;
	public int pageIndex = 1;
	public int pageSize = 20;
	public int itemCount = 0;
	public ColorStateList colorBlack;
	public ColorStateList colorOrange;
	public ColorStateList colorWhite;
	public int resultCode;
	public Intent resultIntent;
	/** Intent showIntentDialog continues with. */
	protected Intent pendingIntent;
	public boolean isLoading = false;
	/** True between onResume and onPause; dialogs are only shown while it is set. */
	public boolean isResumed = false;
	/** Result code handed back when a work record was added. */
	public int requestCodeA = 3;
	protected Vibrator vibrator;
	private ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SonhooApplication) getApplication();
		httpClient = new AsyncHttpClient();
		colorBlack = getResources().getColorStateList(R.color.black);
		colorOrange = getResources().getColorStateList(R.color.orange);
		colorWhite = getResources().getColorStateList(R.color.white);
		requestHelper = createRequestHelper();
		// the screens that ActivityStack.finishTop/finishTopTwo/finishAllExceptRoot close
		ActivityStack.push(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (requestHelper != null) {
			requestHelper.setActive(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No reply may reach a closed screen.
		if (requestHelper != null) {
			requestHelper.setActive(false);
		}
		httpClient.cancelRequests(this, true);
	}

	/** Sets up the title bar: the left button closes the screen. */
	public void resetTitle() {
		if (titleView != null) {
			titleView.setLeftListener("", new TitleView.OnLeftClickListener() {
				@Override
				public void onLeftClick(View v) {
					finish();
				}
			});
		}
	}

	/** Sets up the views most screens share: the title bar and the empty-list view. */
	public void initCommonViews() {
		resetTitle();
		createEmptyView();
	}

	/**
	 * After a page that failed: steps pageIndex back and shows the more button again, so a tap
	 * retries it.
	 */
	public void restoreMoreButton() {
		pageIndex--;
		progressBar.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 提示消息。title is ignored; only msg is shown.
	 */
	public void showToast(String title, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showWarning(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private ProgressDialog getProgressDialog() {
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setCanceledOnTouchOutside(false);
		return waitDialog;
	}

	/**
	 * Cancellable progress dialog; cancelling it stops the requests of client.
	 */
	public void showProgress(int taskId, String msg, final AsyncHttpClient client) {
		showCancelableProgress(msg, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (client != null) {
					client.cancelRequests(BaseSonhooActivity.this, true);
				}
				isLoading = false;
			}
		});
	}

	/**
	 * Cancellable progress dialog; cancelling it makes helper drop its reply.
	 */
	public void showProgressWithRequest(int taskId, String msg, final ResponseData helper) {
		showCancelableProgress(msg, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (helper != null) {
					helper.setActive(false);
				}
				isLoading = false;
			}
		});
	}

	/** The progress dialog of showProgress and showProgressWithRequest; cancelListener runs on cancel. */
	private void showCancelableProgress(String msg, DialogInterface.OnCancelListener cancelListener) {
		if (isFinishing()) {
			return;
		}
		try {
			ProgressDialog dialog = getProgressDialog();
			dialog.setMessage(msg);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * 关闭进度对话框, and ends a running pull-to-refresh.
	 */
	public void hideLoading() {
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception ex) {
			}
			waitDialog = null;
		}
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/** Ends the list's loading state. */
	public void finishLoading() {
		isLoading = false;
		if (listView != null) {
			listView.onDropDownComplete();
		}
	}

	/** Shows the "last updated" time on the list. */
	public void updateRefreshTime() {
		if (listView != null) {
			AppUtils.setUpdateTime(this, listView);
		}
	}

	/** A ResponseData on the application's shared HttpClient, active again after any cancel. */
	public ResponseData createRequestHelper() {
		HttpClient client = ((SonhooApplication) getApplication()).getHttpClient();
		ResponseData helper = new ResponseData();
		helper.setHttpClient(client);
		return helper;
	}

	private TextView buildEmptyView() {
		TextView text = new TextView(this);
		text.setText("暂无数据");
		text.setTextSize(16);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 20, 0, 20);
		text.setVisibility(View.GONE);
		return text;
	}

	/** Creates emptyView over the screen's content, hidden until the list turns out empty. */
	public void createEmptyView() {
		emptyView = buildEmptyView();
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Builds the list footer: "查看更多" moreButton, progressBar and emptyView, all hidden; callers
	 * decide which one to show.
	 */
	public View createListHeader() {
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout innerLayout = new LinearLayout(this);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setPadding(0, 5, 0, 0);
		innerLayout.setGravity(Gravity.CENTER);
		moreButton = new Button(this);
		moreButton.setText("查看更多");
		moreButton.setTextSize(18);
		moreButton.setGravity(Gravity.CENTER);
		moreButton.setBackgroundResource(R.color.greytint);
		moreButton.setVisibility(View.GONE);
		innerLayout.addView(moreButton, fillParams);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 0, 0);
		progressBar.setVisibility(View.GONE);
		innerLayout.addView(progressBar, wrapParams);
		emptyView = buildEmptyView();
		innerLayout.addView(emptyView, fillParams);
		innerLayout.setBackgroundResource(R.drawable.bg_map_home);

		LinearLayout footer = new LinearLayout(this);
		footer.setGravity(Gravity.CENTER);
		footer.addView(innerLayout, fillParams);
		return footer;
	}

	/** OK/Cancel dialog; OK reaches onPositiveButtonClicked with code 40. */
	public void showOkCancelDialog(String title, String msg) {
		showDialog(title, msg, REQUEST_CODE_OK_CANCEL, true);
	}

	/** Info dialog; OK hands data back with resultCode and closes the screen (code 41). */
	public void showConfirmDialog(String title, String msg, int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultIntent = data;
		showDialog(title, msg, REQUEST_CODE_CONFIRM_RESULT, false);
	}

	/** Info dialog; OK starts intent and closes the screen (code 43). */
	public void showIntentDialog(String title, String msg, Intent intent) {
		this.pendingIntent = intent;
		showDialog(title, msg, REQUEST_CODE_CONFIRM_INTENT, false);
	}

	/** Plain message dialog with one OK button. */
	public void showMessageDialog(String title, String msg) {
		showDialog(title, msg, REQUEST_CODE_MESSAGE, false);
	}

	private void showDialog(String title, String msg, int requestCode, boolean withCancel) {
		if (isFinishing() || !isResumed) {
			return;
		}
		SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager()).setTitle(title)
				.setMessage(msg).setPositiveButtonText("确定");
		if (withCancel) {
			builder.setNegativeButtonText("取消");
		}
		builder.setRequestCode(requestCode).show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == REQUEST_CODE_CONFIRM_RESULT) {
			if (resultIntent != null) {
				setResult(resultCode, resultIntent);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_CONFIRM_INTENT) {
			if (pendingIntent != null) {
				startActivity(pendingIntent);
				pendingIntent = null;
				finish();
			}
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	/** Starts SucessActivity with a title and an info text. */
	public void openSuccessPage(String title, String info) {
		Intent intent = new Intent(this, SucessActivity.class);
		intent.putExtra(SucessActivity.titleExtra, title);
		intent.putExtra(SucessActivity.infoExtra, info);
		startActivity(intent);
	}

	/**
	 * Popup-style menu for adding a photo: take one with the camera or pick one from the gallery.
	 * The chosen file's path ends up in app.photoPath (see onActivityResult).
	 */
	public void showPopupStyleDialog(SimpleOnPopupClickListener listener) {
		if (isFinishing()) {
			return;
		}
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		if (listener.getTitle() != null && !listener.getTitle().equals("")) {
			builder.setTitle(listener.getTitle());
		}
		builder.setItems(SimpleOnPopupClickListener.ITEMS, listener);
		builder.setNegativeButton(listener.getCancelText(), listener);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
			app.photoPath = SimpleOnPopupClickListener.getCameraFile(this).getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO && data != null && data.getData() != null) {
			String path = SimpleOnPopupClickListener.resolvePath(this, data.getData());
			if (path != null) {
				app.photoPath = path;
			}
		}
	}

	/** Slides the newly started screen in. */
	public void applyStartTransition() {
		overridePendingTransition(R.anim.right_in, 0);
	}

	/**
	 * 设置当期位置: starts the application's Baidu location client (as BaseFragment.startLocation).
	 */
	public void startLocation() {
		this.locationClient = ((SonhooApplication) getApplication()).locationClient;
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setCoorType("bd09ll");
		locationOption.setServiceName("com.sonhoo.location.service_v2.9");
		locationOption.setPoiExtraInfo(false);
		locationOption.setAddrType("all");
		locationOption.setPoiDistance(100);
		locationOption.setPriority(LocationClientOption.GpsFirst);
		locationOption.disableCache(true);
		this.locationClient.setLocOption(locationOption);
		this.vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		((SonhooApplication) getApplication()).vibrator = vibrator;
		this.locationClient.start();
	}
}

/*
 * Base fragment that loads shared colours, the application object and a ResponseData helper in
 * onCreate. It shows and dismisses a single progress dialog whose cancel listener receives the
 * current request. The active flag is set true in onResume and false in onPause, and showLoading
 * does nothing while it is false. onPause also stops location updates and calls setActive(false)
 * on the helper. Paging fields work with the footer from createMoreButtonLayout, and login checks
 * treat an empty "uid" preference as logged out.
 */
package com.calletra.mobile.sonhoo.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ResponseData;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

import org.apache.http.client.HttpClient;

/**
 * 基础Fragment类
 */
public class BaseFragment extends Fragment {
	protected ColorStateList whiteColor;
	protected ColorStateList blackColor;
	protected ColorStateList orangeColor;
	public ResponseData apiClient;
	public SonhooApplication app;
	protected ProgressBar progressBar;
	public Button moreButton;
	private ProgressDialog progressDialog;
	protected PullToRefreshView refreshView;
	protected AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Page number that starts at 1; restoreMoreButton steps it back after a failed load.
	 */
	public int page = 1;
	protected int pageSize = 20;
	protected int pageIndex = 0;
	/**
	 * Needs getActivity, so it only works once the fragment is attached; onCreate calls it.
	 */
	private void initResources() {
		whiteColor = getActivity().getResources().getColorStateList(
				R.color.white);
		blackColor = getActivity().getResources().getColorStateList(
				R.color.black);
		orangeColor = getActivity().getResources().getColorStateList(
				R.color.orange);
		app = (SonhooApplication) getActivity().getApplicationContext();
		// Applies the theme to the host activity, not only to this fragment.
		getActivity().setTheme(R.style.DialogStyleLight_Custom);

		apiClient = createHttpHelper();
	}

	protected void showLoading(int taskId, String info, AsyncHttpClient client) {
		// While the fragment is paused no dialog is shown; any exception raised while showing it
		// is swallowed.
		if (active) {
			try {
				progressDialog = getProgressDialog();
				progressDialog.setMessage(info);
				progressDialog.setCancelable(true);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new FragmentClientCancelListener(
								this, client, taskId));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Same as the overload above, but cancelling the dialog hands the ResponseData helper to the
	 * cancel listener.
	 */
	protected void showLoading(int taskId, String info, ResponseData apiClient) {
		if (active) {
			try {
				progressDialog = getProgressDialog();
				progressDialog.setMessage(info);
				progressDialog.setCancelable(true);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new FragmentRequestCancelListener(
								this, apiClient, taskId));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 提示消息。
	 * 
	 * @param title
	 *            标题。
	 * @param msg
	 *            消息。
	 */
	public void showToast(String title, String msg) {
		// The title argument is not shown; only msg appears in the toast.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	protected void showToast(String info) {
		Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
	}

	protected ResponseData createHttpHelper() {
		HttpClient httpClient = ((SonhooApplication) getActivity()
				.getApplication()).getHttpClient();
		ResponseData httpHelper = new ResponseData();
		httpHelper.setHttpClient(httpClient);
		return httpHelper;
	}

	/**
	 * Builds a list footer in which the more button and the progress bar both start GONE; callers
	 * switch them, and restoreMoreButton shows the button again.
	 */
	protected LinearLayout createMoreButtonLayout() {
		LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout moreLayout2 = new LinearLayout(getActivity());
		moreLayout2.setPadding(0, 5, 0, 0);
		moreButton = new Button(getActivity());
		moreButton.setText("查看更多");
		moreButton.setTextSize(18);
		moreButton.setLayoutParams(ll_params1);
		moreButton.setGravity(Gravity.CENTER_VERTICAL);
		moreButton.setBackgroundResource(R.color.greytint);
		moreButton.setGravity(Gravity.CENTER);
		moreButton.setVisibility(View.GONE);
		moreLayout2.setGravity(Gravity.CENTER);
		moreLayout2.addView(moreButton, ll_params1);
		progressBar = new ProgressBar(getActivity());
		progressBar.setPadding(0, 0, 0, 0);
		moreLayout2.addView(progressBar, ll_params);
		progressBar.setVisibility(View.GONE);
		moreLayout2.setGravity(Gravity.CENTER);

		LinearLayout moreLayout = new LinearLayout(getActivity());
		moreLayout2.setBackgroundColor(0);
		moreLayout2.setBackgroundResource(R.drawable.bg_map_home);
		moreLayout.addView(moreLayout2, ll_params1);
		moreLayout.setGravity(Gravity.CENTER);

		moreButton.setVisibility(View.GONE);

		return moreLayout;
	}

	protected ProgressDialog getProgressDialog() {
		// The dialog is created lazily and reused until dismissLoading sets it to null.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(getActivity());
		}
		this.progressDialog.setCanceledOnTouchOutside(false);
		return this.progressDialog;
	}

	/**
	 * 关闭进度对话框。
	 */
	public void dismissLoading() {
		// Nulling the dialog makes the next showLoading build a fresh one. A pull-to-refresh
		// header, if present, is also marked complete.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (this.refreshView != null) {
			this.refreshView.onHeaderRefreshComplete();
		}
	}

	public LocationClient locationClient;
	public BDLocation location;
	protected Vibrator vibrator = null;
	public boolean active = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initResources(); // 初始化资源
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.active = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates and the helper's requests stop on every pause, and showLoading is
		// blocked until onResume.
		if (this.locationClient != null) {
			this.locationClient.stop();// 停止百度定位服务
		}
		if (this.apiClient != null) { // 停止网络请求
			this.apiClient.setActive(false);
		}
		this.active = false;
	}

	/**
	 * 设置当期位置。
	 */
	protected void startLocation() {
		// Uses the location client held by the application, so any fragment that starts it shares
		// that one client.
		this.locationClient = ((SonhooApplication) getActivity()
				.getApplication()).locationClient;
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);// 打开gps
		locationOption.setCoorType("bd09ll");
		locationOption.setServiceName("com.sonhoo.location.service_v2.9");
		locationOption.setPoiExtraInfo(false);
		locationOption.setAddrType("all");
		locationOption.setPoiDistance(100);
		locationOption.setPriority(LocationClientOption.GpsFirst);// 设置定位条件
		locationOption.disableCache(true);// 禁止启用缓存定位
		this.locationClient.setLocOption(locationOption);
		this.vibrator = (Vibrator) getActivity().getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		((SonhooApplication) getActivity().getApplication()).vibrator = vibrator;
		this.locationClient.start();
	}

	/**
	 * After a page that failed: steps page back and shows the more button again, so a tap retries it.
	 */
	public void restoreMoreButton() {
		// progressBar and moreButton exist only after createMoreButtonLayout has run, so that call
		// must come first.
		page--;
		progressBar.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 检测用户是否登录，若未登录则跳转到登录页面。
	 * 
	 * @return 已登录返回false，未登录返回true。
	 */
	public boolean checkLoginAndRedirect() {
		boolean redirect = false;
		if (ImageUtils.getPref(getActivity(), "uid").equals("")) {
			// Uses request code 0; the return value tells the caller whether it redirected to
			// login.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
			redirect = true;
		}
		return redirect;
	}

	/**
	 * 检测用户是否登录。
	 * 
	 * @return true：未登录，false：已登录
	 */
	protected boolean isLoggedOut() {
		return ImageUtils.getPref(getActivity(), "uid").equals("");
	}
}

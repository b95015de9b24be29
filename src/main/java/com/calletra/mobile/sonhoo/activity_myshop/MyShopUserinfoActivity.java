/*
 * Shows a user profile in one of two modes, chosen by whether the "product_id" extra (kept in
 * userId4) is present. Without it, the current user's own data comes from app.getUserInfo(), the
 * name and honorific can be edited, and the title's right button saves them through submitEdit.
 * With it, initApp fetches that user's data from the API and the name and address fields are
 * disabled. The address and post rows are hidden in both modes.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.CircularImage;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyShopUserinfoActivity extends BaseSonhooActivity {
	/**
	 * Null means the own-profile mode; set in onCreate before initViews, which branches on it.
	 */
	private String userId4;
	EditText nameEdit;
	EditText addressEdit;
	EditText postEdit;
	TextView mobileText;
	TextView emailText;
	RadioButton mrRadio;
	RadioButton msRadio;

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner countrySpinner;

	private LinearLayout addressLayout;
	private LinearLayout postLayout;
	private LinearLayout mobileLayout;
	private LinearLayout emailLayout;

	CircularImage avatarImage;

	private ImageView arrowImage;
	private ImageView arrowNameImage;

	private SearchHistoryDao helper = new SearchHistoryDao(this);

	String province = "";
	String city = "";
	String county = "";
	String detailAddress = "";
	String phone = "";
	String mobile = "";

	boolean edited = false;

	Handler infoHandler = new UserinfoResultHandler(this);
	Handler loadHandler = new UserinfoUpdateResultHandler(this);
	Handler saveHandler = new UserinfoErrorHandler(this);
	ResultCallback callback = new UserinfoRequestListener(this);

	/**
	 * Must run after setContentView; it ends with updateView, which needs every view bound above.
	 */
	private void initViews() {

		mrRadio = (RadioButton) findViewById(R.id.radioshow_Chman);
		msRadio = (RadioButton) findViewById(R.id.radioNoshow_Chwomnan);

		mobileText = (TextView) findViewById(R.id.tv_mobile);
		nameEdit = (EditText) findViewById(R.id.et_name);
		emailText = (TextView) findViewById(R.id.tv_email);
		postEdit = (EditText) findViewById(R.id.et_post);
		addressEdit = (EditText) findViewById(R.id.et_address);
		provinceSpinner = (Spinner) findViewById(R.id.sp_province);
		citySpinner = (Spinner) findViewById(R.id.sp_city);
		countrySpinner = (Spinner) findViewById(R.id.sp_country);

		titleView = ((TitleView) findViewById(R.id.title));

		addressLayout = (LinearLayout) findViewById(R.id.line_Address);
		postLayout = (LinearLayout) findViewById(R.id.line_post);
		avatarImage = (CircularImage) findViewById(R.id.imageView);
		mobileLayout = (LinearLayout) findViewById(R.id.line_mobile);
		emailLayout = (LinearLayout) findViewById(R.id.line_email);
		arrowImage = (ImageView) findViewById(R.id.imageView_jiantou);
		arrowNameImage = (ImageView) findViewById(R.id.imageView_jiantou2_name);
		updateView();
	}

	/**
	 * The own-profile branch fills fields from local data and binds edit listeners; the other
	 * branch starts a network load and disables editing instead.
	 */
	private void updateView() {
		if (this.userId4 == null) {
			this.addressLayout.setVisibility(View.GONE);
			this.postLayout.setVisibility(View.GONE);
			titleView.setTitle("用户资料");
			fillUserInfo();
			bindListeners();
		} else {
			this.addressLayout.setVisibility(View.GONE);
			this.postLayout.setVisibility(View.GONE);
			initApp();
			titleView.setTitle("员工基本信息");
			addressEdit.setEnabled(false);
			nameEdit.setEnabled(false);
			arrowImage.setVisibility(View.GONE);
			arrowNameImage.setVisibility(View.GONE);
		}
		resetTitle();
	}

	/**
	 * Fields are taken from ShopItem getters as they stand: getSubcategory fills the address,
	 * getBrand the email, getImageUrl the name, getSpecification the mobile, and getCreateTime is
	 * loaded as the avatar URL. Only a getDescription of exactly "先生" checks the first radio; any
	 * other value checks the second.
	 */
	private void fillUserInfo() {
		ShopItem item = app.getUserInfo();

		this.addressEdit.setText(item.getSubcategory());
		this.emailText.setText(item.getBrand());
		this.nameEdit.setText(item.getImageUrl());
		this.mobileText.setText(item.getSpecification());

		UrlImageViewHelper.setUrlDrawable(avatarImage, item.getCreateTime());
		if (item.getDescription().equals("先生")) {
			this.mrRadio.setChecked(true);
		} else
			this.msRadio.setChecked(true);
	}

	/**
	 * Bound only in own-profile mode, so the viewed-user mode has no save, avatar or mobile
	 * actions.
	 */
	private void bindListeners() {
		this.avatarImage.setOnClickListener(new AvatarClickListener());
		this.titleView.setRightListener("修改", new UserinfoSaveClickListener(this));
		this.mobileLayout.setOnClickListener(new UserinfoSendClickListener(this));
		this.nameEdit.addTextChangedListener(new NameTextWatcher(this));
	}

	/**
	 * Uses the inherited requestHelper as it stands; unlike the order screen, no new helper is
	 * created here.
	 */
	final void submitEdit() {
		showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
		requestHelper.sendRequest(buildEditParams(), "https://api.shop.example/api/get",
				callback);
	}

	/**
	 * The progress dialog is given the client so it is tied to this request; the reply goes to
	 * ShopUserinfoResponseHandler.
	 */
	public void initApp() {
		AsyncHttpClient client = new AsyncHttpClient();
		showProgress(1, "正在加载中,请稍等...", client);
		client.post("https://api.shop.example/api/get", buildInfoParams(),
				new ShopUserinfoResponseHandler(this));
	}

	public RequestParams buildInfoParams() {
        String method = "sonhoo.user.info.get";
        // fixed-size slot array; the unused trailing slots stay null
        NameValuePair[] pairs = new NameValuePair[20];
        pairs[0] = new BasicNameValuePair("method", method);
        String t = AppUtils.getCurrentTime();  
        pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
        pairs[2] = new BasicNameValuePair("timestamp", t);
        String uid = userId4;         
        // The user being viewed, taken from userId4, not the stored login uid used by
        // buildEditParams.
        pairs[3] = new BasicNameValuePair("uid", uid);
        RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}

	public List<NameValuePair> buildEditParams() {
		String method = "sonhoo.user.edit";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		String uid = ImageUtils.getPref(this, "uid");
		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("name",
				AppUtils.getTrimmedText(this.nameEdit));

		String ch = this.mrRadio.isChecked() ? "先生" : "女士";
		// The honorific is added after signing, so only method, appid, timestamp, uid and name are
		// among the pairs passed to the signer.
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		params.add(new BasicNameValuePair("ch", ch));
		
		return params;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_userinfo);
		this.userId4 = getIntent().getStringExtra("product_id");

		// With no extra, fillUserInfo runs here and again in onResume, so the own-profile fields
		// are filled twice at start.
		initViews();
	}

	protected void onResume() {
		super.onResume();
		// Refills the own profile each time the screen resumes, so changes to app.getUserInfo()
		// appear on return.
		if (this.userId4 == null)
			fillUserInfo();
	}

	private class AvatarClickListener implements View.OnClickListener {

		public void onClick(View view) {
			if (view == MyShopUserinfoActivity.this.avatarImage) {
				Intent localIntent = new Intent(MyShopUserinfoActivity.this,
						DialogPicSelectActivity.class);
				// The picker screen is started without a result; the app-wide pickType is set
				// first so it is already in place when that screen starts.
				MyShopUserinfoActivity.this.app.pickType = 0;
				MyShopUserinfoActivity.this.startActivity(localIntent);
			}
		}
	}
}

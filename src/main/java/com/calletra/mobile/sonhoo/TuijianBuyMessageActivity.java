/*
 * Builds the quote-message form for a buy request whose id comes from the "product_id" extra.
 * onCreate binds the fields, fills the contact fields from the app's cached user info, and calls
 * loadUserInfo when nothing is cached; loadUserInfo posts a signed "sonhoo.user.info.get" request.
 * The "完成" title action is handled by TuijianBuySubmitListener. initApp turns the form contents
 * into the signed parameter list for "sonhoo.buy.add.message", with uid appended.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 求购报价留言
 */
public class TuijianBuyMessageActivity extends BaseSonhooActivity {

	EditText priceEdit; //单价
	EditText brandEdit; // 品牌
	EditText specEdit; // 规格
	EditText contentEdit; // 内容
	EditText startDateEdit; // 本单开始时间
	EditText companyEdit; // 公司名称
	EditText linkerEdit; // 联系人
	EditText phoneEdit; //固定电话
	EditText mobileEdit; //手机
	EditText faxEdit; // 传真
	EditText emailEdit; // E-mail
	
	ResultCallback responseCallback = new MessageRequestCallback(this);
	Handler submitHandler = new MessageJsonHandler(this);
	
	Handler userInfoHandler = new MessageErrorHandler(this);
	
	Handler errorHandler = new TuijianBuyUserInfoHandler(this);

	private String productId;
	
	/**
	 * Must run before fillUserInfo, which writes into these fields.
	 */
	private void initViews() {
		priceEdit = (EditText) findViewById(R.id.et_price);
		brandEdit = (EditText) findViewById(R.id.et_brand);
		specEdit = (EditText) findViewById(R.id.et_specifications);
		contentEdit = (EditText) findViewById(R.id.et_content);
		startDateEdit = (EditText) findViewById(R.id.et_startdate);
		companyEdit = (EditText) findViewById(R.id.et_qymc);
		linkerEdit = (EditText) findViewById(R.id.et_linker);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		faxEdit = (EditText) findViewById(R.id.et_fax);
		emailEdit = (EditText) findViewById(R.id.et_email);
		
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("求购报价");
		initTitleBar();
	}
	
	private void initTitleBar() {
		resetTitle();
		titleView.setRightListener("完成", new TuijianBuySubmitListener(this));
	}
	
	/**
	 * Copies cached ShopItem values into the contact fields: name to contact, brand to email,
	 * specification to mobile, category to company, and unit and coverUrl to phone and fax through
	 * Html.fromHtml, so any markup in them shows as plain text. With no cache the fields are left
	 * unchanged.
	 */
	final void fillUserInfo () {
		ShopItem shopItem = app.getUserInfo();
		
		if (shopItem != null) {
			linkerEdit.setText(shopItem.getName());

			emailEdit.setText(shopItem.getBrand());

			mobileEdit.setText(shopItem.getSpecification());
			companyEdit.setText(shopItem.getCategory());

			phoneEdit.setText(Html.fromHtml(shopItem.getUnit()));
			faxEdit.setText(Html.fromHtml(shopItem.getCoverUrl()));
		}
	}
	
	/**
	 * Slots 0 to 15 are filled and the last four stay null before signing; uid is appended to the
	 * list afterwards.
	 */
	public List<NameValuePair> initApp () {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.add.message");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", productId);
		pairs[4] = new BasicNameValuePair("danjia", priceEdit.getText().toString().trim());
		pairs[5] = new BasicNameValuePair("brand", brandEdit.getText().toString().trim());
		pairs[6] = new BasicNameValuePair("specifications", specEdit.getText().toString().trim());
		pairs[7] = new BasicNameValuePair("startdate", startDateEdit.getText().toString().trim());
		pairs[8] = new BasicNameValuePair("content", contentEdit.getText().toString().trim());
		pairs[9] = new BasicNameValuePair("company", companyEdit.getText().toString().trim());
		pairs[10] = new BasicNameValuePair("linkman", linkerEdit.getText().toString().trim());
		// Every space is removed, so "010 1234 5678" is sent as "01012345678"; fax is trimmed
		// first and then has its spaces removed in the same way.
		pairs[11] = new BasicNameValuePair("phone", phoneEdit.getText().toString().replaceAll(" ", ""));
		pairs[12] = new BasicNameValuePair("mobile", mobileEdit.getText().toString().trim());
		pairs[13] = new BasicNameValuePair("fax", faxEdit.getText().toString().trim().replaceAll(" ", ""));
		pairs[14] = new BasicNameValuePair("email", emailEdit.getText().toString().trim());
		pairs[15] = new BasicNameValuePair("ip", AppUtils.getIpAddress2(this));
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		
		params.add(new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid")));
		Log.e("", params.toString());
		return params;
	}
	

	/**
	 * 自动加载用户信息
	 */
	public void loadUserInfo() {

		// A new client is made for each call and passed to showProgress along with the loading
		// message.
		AsyncHttpClient client = new AsyncHttpClient();
		showProgress(0, "正在加载中,请稍等...", client);

		client.post("http://api.tradeapp.example/api/get", buildUserInfoParams(), new TuijianBuyHttpHandler(this));

	}
	
	/**
	 * Uses buildSignedParams, which returns RequestParams for AsyncHttpClient, whereas the other
	 * requests use the list form from buildSignedList.
	 */
	public RequestParams buildUserInfoParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.info.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(pairs);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tuijian_buy_message);

		productId = getIntent().getStringExtra("product_id");
		
		initViews();
		
		fillUserInfo();
		
		// Fetches user info only when no cache exists; in that case fillUserInfo above left the
		// fields unchanged.
		if (app.getUserInfo() == null) {
			loadUserInfo();
		}
	}

}

/*
 * Shows one inquiry passed in the intent and posts a sonhoo.shop.message.read request for it with
 * the user's uid, showing a progress dialog while the request runs. MessageDetailResponseHandler
 * handles the reply, and the title bar's right-hand action goes to MessageDetailTitleListener.
 * onCreate puts an HTML summary of the message into detailBuilder before starting the request.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.MessageShop;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooMessageDetailActivity extends BaseSonhooActivity {
	TextView contentText;
	MessageShop message;
	/**
	 * Filled once in onCreate; onCreate itself does not put it into contentText.
	 */
	StringBuffer detailBuilder = new StringBuffer();
	Handler replyHandler = new MessageDetailHandler(this);
	
	private void initViews() {
		contentText = (TextView) findViewById(R.id.tv_message);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		// initViews here never reads message, so it can run before the intent extra is taken.
		titleView.setRightListener("回复", new MessageDetailTitleListener(this));
	}
	
	private void loadMessage() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.market.example/api/get", initApp(), new MessageDetailResponseHandler(this));
	}
	
	public RequestParams initApp() {
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.shop.message.read");
		String currentTime = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", currentTime);
		// The id comes from the contact name field and the uid is read from preferences on each
		// call.
		pairs[3] = new BasicNameValuePair("id", message.getContactName() + "");
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_message_d);
		initViews();
		message = this.getIntent().getParcelableExtra("CsonhooMessage");
		// Field names do not match their content: contact email is the contact person, image URL
		// the phone, open time the company, contact phone the inquiry text, notice the email and
		// close time the address.
		detailBuilder.append("<p>联系人:" + message.getContactEmail());
		detailBuilder.append("</p><p>联系电话:" + message.getImageUrl());
		detailBuilder.append("</p><p>公司:" + message.getOpenTime());
		detailBuilder.append("</p><p>询盘内容:" + message.getContactPhone());
		detailBuilder.append("</p><p>邮箱:" + message.getNotice());
		detailBuilder.append("</p><p>地址:" + message.getCloseTime() + "</p>");
		// Runs only after message is set, because initApp reads its id.
		loadMessage();
	}
}

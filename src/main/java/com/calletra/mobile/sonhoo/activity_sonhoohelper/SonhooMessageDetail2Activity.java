/*
 * Shows one inquiry passed in the intent as a MessageShop under the extra key CsonhooMessage, with
 * an HTML summary, the company name and a remote image. When the message's shop count is 1, the
 * title bar gets a right-hand action handled by MessageDetail2TitleListener. loadDetail shows a
 * progress dialog and posts a reply request for this message, and MessageDetail2ResponseHandler
 * handles the result.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.MessageShop;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooMessageDetail2Activity extends BaseSonhooActivity {
	private ImageView imageView;
	private TextView companyText;
	private TextView contentText;
	private MessageShop message;
	String text = "";
	Handler loadHandler = new MessageDetail2Handler(this);
	
	private void initViews() {
		companyText = (TextView) findViewById(R.id.tv_qymc);
		imageView = (ImageView) findViewById(R.id.imageView);
		contentText = (TextView) findViewById(R.id.tv_message);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("我的询盘");
		// Reads message, so onCreate must take the parcelable from the intent before calling
		// initViews.
		if (message.getShopCount() == 1) {
			titleView.setRightListener("查看回复", new MessageDetail2TitleListener(this));
		}
	}
	
	final void loadDetail() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.market.example/api/get", initApp(), new MessageDetail2ResponseHandler(this));
	}
	
	public RequestParams initApp() {
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.shop.message.get.replay");
		String currentTime = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", currentTime);
		// The id sent is the value in the contact name field, which SonhooMessageListActivity
		// fills from the entry's id.
		pairs[3] = new BasicNameValuePair("id", message.getContactName() + "");
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_message_d2);
		// getParcelableExtra returns null when the extra is absent, and every later line
		// dereferences message.
		message = this.getIntent().getParcelableExtra("CsonhooMessage");
		
		// The MessageShop fields carry other data, as the list screen filled them: contact email
		// holds the contact person, image URL the phone, notice the email and contact phone the
		// inquiry text.
		StringBuffer detailBuilder = new StringBuffer();
		detailBuilder.append("<p>联系人:" + message.getContactEmail());
		detailBuilder.append("</p><p>联系电话:" + message.getImageUrl());
		detailBuilder.append("</p><p>邮箱:" + message.getNotice());
		detailBuilder.append("</p><p>询盘内容:" + message.getContactPhone() + "</p>");
		
		this.initViews();
		contentText.setText(Html.fromHtml(detailBuilder.toString()));
		companyText.setText(message.getOpenTime());
		// The image address is taken from the city field.
		UrlImageViewHelper.setUrlDrawable(imageView, message.getCity());
	}
}

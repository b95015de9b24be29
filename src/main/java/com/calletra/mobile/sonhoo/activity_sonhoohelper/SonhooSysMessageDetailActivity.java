/*
 * Shows one system message. onCreate reads the message id from the launching intent and initViews
 * binds the four text views. requestDetail then posts a signed request and hands this activity to
 * SysMessageDetailResponseHandler. onDetailLoaded parses the reply and fills the views, so the
 * views must be bound before any reply is applied. A RegionInfo object carries the message fields
 * from parsing to display.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.RegionInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooSysMessageDetailActivity extends BaseSonhooActivity {
	// id
	private String messageId = "";
	// 时间
	private TextView addTimeText;
	// 内容
	private TextView contentText;
	// 标题
	private TextView messageTitleText;
	// 来自
	private TextView fromText;

	/**
	 * 加载详情
	 * @param response
	 */
	void onDetailLoaded(String response) {	
		Log.e("", response);
		try {
			JSONObject object = new JSONObject(response);
			JSONObject jsonObject = object.getJSONObject("result");
			// result is read before the code is checked, so a reply without it throws into the
			// catch and shows no toast. Success needs the code to equal the string "1", and "0"
			// means a server-side error; any other value leaves the screen unchanged.
			if (object.get("response_code").equals("1")) {
				// RegionInfo setters serve as slots here: phone holds the id, name the title,
				// imageUrl the sender, address the time and parentCode the body.
				RegionInfo regionInfo = new RegionInfo();
				regionInfo.setPhone(jsonObject.getString("id"));
				regionInfo.setName(AppUtils.cleanString(jsonObject
						.getString("title")));
				regionInfo.setImageUrl(AppUtils.cleanString(jsonObject
						.getString("from")));
				regionInfo.setAddress(AppUtils.cleanString(jsonObject
						.getString("addtime")));
				regionInfo.setParentCode(AppUtils.cleanString(jsonObject
						.getString("content")));
				addTimeText.setText(regionInfo.getAddress());
				// The body is rendered as HTML, so markup in content appears as styled text rather
				// than literal tags.
				contentText.setText(Html.fromHtml(regionInfo.getParentCode()));
				fromText.setText(regionInfo.getImageUrl());
				// The title view gets the title string straight from the JSON, not the cleaned
				// copy kept in the name slot.
				messageTitleText.setText(jsonObject.getString("title"));
			}  else if (object.get("response_code").equals("0")) {
				// 其他错误
				showToast("温馨提示！",jsonObject.getString("sub_msg"));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 初始化标题控件
		titleView = (TitleView) findViewById(R.id.title);
		addTimeText = (TextView) findViewById(R.id.tv_addtime);
		contentText = (TextView) findViewById(R.id.tv_content);
		fromText = (TextView) findViewById(R.id.tv_from);
		messageTitleText = (TextView) findViewById(R.id.tv_msgtitle);
		titleView.setTitle("消息详情");
		resetTitle();
	}

	/**
	 * 请求消息详情接口
	 * 
	 */
	private void requestDetail() {
		// 弹出对话框,等待服务器返回结果
		showProgress(1, "正在加载中,请稍等...", httpClient);
		// 向服务器发送post请求
		httpClient.post("http://api.marketplace.example/api/get", initApp(),
				new SysMessageDetailResponseHandler(this));

	}
	
	public RequestParams initApp() {
		String timestamp = AppUtils.getCurrentTime();
		// 固定长度的参数数组,未用到的位置为null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.system.message.get");
		pairs[1] = new BasicNameValuePair("appid",
				"YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp",
				timestamp);
		pairs[3] = new BasicNameValuePair("id", messageId);
		// Only the first four slots are filled. The id comes from the intent and is null if the
		// extra was missing.
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_sys_msg_d);
		Intent intent = getIntent();
		// initApp reads this field when the request is built, so it must be set before
		// requestDetail runs.
		messageId = intent.getStringExtra("CsonhooMessage");
		// initViews runs before requestDetail so the text views exist by the time a reply is
		// applied.
		initViews();
		requestDetail();
	}

}

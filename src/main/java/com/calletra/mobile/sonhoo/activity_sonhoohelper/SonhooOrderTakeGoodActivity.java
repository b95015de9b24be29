/*
 * Confirms receipt of goods for the order number passed in the "orderno" extra, after the user
 * types the pay password twice. onClick checks that the trimmed entry is not empty and matches the
 * confirmation, and only then calls submitTakeGood. That method shows progress and posts the
 * parameters built by initApp through httpClient, with a TakeGoodHttpHandler for the reply.
 * initApp encodes the trimmed password with PasswordEncoder before it is signed into the request.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooOrderTakeGoodActivity extends BaseSonhooActivity implements View.OnClickListener{
	/**
	 * getStringExtra gives null when the "orderno" extra is absent, and that null goes into the
	 * request as it is.
	 */
	String orderNo;
	//支付密码，确认支付密码输入框
	private EditText payPwdEdit,confirmPwdEdit;
	private Button submitButton;
	Handler responseHandler=new TakeGoodResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_order_takegood);
		//初始化数据
		orderNo=getIntent().getStringExtra("orderno");
		initViews();
	}
	
	private void initViews() {
		payPwdEdit = (EditText) findViewById(R.id.et_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_confirmpwd);
		submitButton=(Button) findViewById(R.id.bt_submit);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("确认收货");
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * 提交确认收货的请求
	 */
	private void submitTakeGood() {
		// 建立http 请求
		showProgress(0,"正在加载中,请稍等...",httpClient);
		// The progress display is bound to httpClient before the post starts.
		httpClient.post("https://api.tradeapp.example/api/get",initApp(), new TakeGoodHttpHandler(this));
	}

	/**
	 * 设置确认收货的请求参数
	 */
	public RequestParams initApp() {
		// Slots 0 to 5 are filled and the rest stay null when passed to
		// RequestSigner.buildSignedParams.
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0]=new BasicNameValuePair("method", "sonhoo.order.confirm");
		//获取当前时间作为timestamp
		String timestamp =AppUtils.getCurrentTime();
		nvps[1]=new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2]=new BasicNameValuePair("timestamp", timestamp);
		nvps[3]=new BasicNameValuePair("uid", ImageUtils.getPref(SonhooOrderTakeGoodActivity.this, "uid"));
		nvps[4]=new BasicNameValuePair("orderno", orderNo);
		
		com.common.security.PasswordEncoder md5=new com.common.security.PasswordEncoder();
		// The password is trimmed the same way onClick compared it, so " 1234 " is encoded as
		// "1234".
		String paypass = md5.encode(payPwdEdit.getText().toString().trim());
		nvps[5]=new BasicNameValuePair("paypass", paypass);
		return RequestSigner.buildSignedParams(nvps);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed before the checks, so an entry of only spaces counts as empty.
		String payPwdEditText = payPwdEdit.getText().toString().trim();
		String payPwdConfirmEditText = confirmPwdEdit.getText().toString().trim();
		if (payPwdEditText.equals("")) {
			showToast("温馨提示！", "请输入支付密码");
		} else if (!payPwdEditText.equals(payPwdConfirmEditText)) {
			showToast("温馨提示！", "支付密码与确认支付密码要一致");
		} else {
			submitTakeGood();
		}
	}
}

/*
 * Final step of password recovery. It takes the mobile number and SMS code passed in by
 * SonhooPwdSendCode, checks the new password locally and posts it to the shop API as a signed
 * request. On success the user is logged out and sent to LoginActivity, and this screen closes.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooPwdEdit extends BaseSonhooActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys shared with SonhooPwdSendCode, which fills them when it opens this screen.
	 */
	public static String MOBILE_EXTRA = "CPwdMobile";
	public static String CODE_EXTRA = "CPwdCode";

	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;
	private String mobile;
	private String code;

	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		newPwdEdit = (EditText) findViewById(R.id.et_newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_confirmpwd);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(this);
		titleView.setTitle("修改密码");
		resetTitle();
	}
	/**
	 * Code "1" logs out, opens the login screen and finishes this one. Code "0" shows the server's
	 * sub_msg. Any other code, and any parse error, shows nothing to the user.
	 */
	final void handleResponse(String rawResponse) {
		try {
			JSONObject jsonRoot = new JSONObject(rawResponse);
			JSONObject resultRoot = jsonRoot.getJSONObject("result");

			// 如果回调成功，关闭页面
			if (jsonRoot.get("response_code").equals("1")) {
				AppUtils.logout(this);
				Intent intent = new Intent(SonhooPwdEdit.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (jsonRoot.get("response_code").equals("0")) {
				showWarning(resultRoot.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog bound to httpClient before posting, and PwdEditResponseHandler
	 * receives the reply.
	 */
	private void submitNewPassword() {

		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shop.example/api/get", buildParams(),
				new PwdEditResponseHandler(this));
	}

	/**
	 * Reads the password field again at build time and trims it as onClick does, so the value sent
	 * matches the one that passed validation.
	 */
	private RequestParams buildParams() {

		String apiName = "sonhoo.user.mb.fpass.3";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", apiName);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("mobile", mobile);
		pairs[4] = new BasicNameValuePair("code", code);
		pairs[5] = new BasicNameValuePair("pass", newPwdEdit.getText().toString()
				.trim());
		return RequestSigner.buildSignedParams(pairs);
	}

	@Override
	public void onClick(View v) {
		if (submitButton == v) {
			String newPwd = newPwdEdit.getText().toString().trim();
			String confirmPwd = confirmPwdEdit.getText().toString().trim();
			// Runs the checks in order (empty, format, match) and shows only the first failure.
			// Both values are trimmed before comparing, so "abc " and "abc" count as equal.
			if (newPwd.equals("")) {
				showToast("温馨提示！", "新密码不能为空");
			} else {
				if (!InputValidator.isValidPassword(newPwd)) {
					showToast("温馨提示！", "新密码不规范");
				} else {
					if (!newPwd.equals(confirmPwd)) {
						showToast("温馨提示！", "新密码和确认密码必须保持一致");
					} else {
						submitNewPassword();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_pwdedit);

		// 获取 传递过来的 mobile和code
		Intent intent = getIntent();
		// Either extra is null if the intent lacks it, and buildParams sends it as it is.
		mobile = intent.getStringExtra(MOBILE_EXTRA);
		code = intent.getStringExtra(CODE_EXTRA);

		initApp();
	}

}

/*
 * Registers by mobile number using two server calls. First an SMS verification code is requested
 * for the number, then the code and password are submitted. A tap on the send button validates the
 * number, stores it in mobileNumber and posts the send request. A later submit posts that stored
 * number, not the field's current text, together with the password and code. handleResponse tells
 * the replies apart by type: 1 is the SMS request and 2 is registration. A successful SMS reply
 * starts a one-second Timer whose task sends messages to countdownHandler based on the static
 * countdown.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:普通注册
 */
public class RegisterActivity extends BaseSonhooActivity {

	private TextView mobileStatusText, smsStatusText;

	Button sendSmsButton;
	private Button submitButton;

	private EditText mobileInput, passwordInput, passwordConfirmInput,codeInput;
	/**
	 * Static, so every instance of this activity shares the value. startCountdown resets it to 0,
	 * and CountdownTask compares it with 120.
	 */
	static int countdown = 0;

	/**
	 * Empty until a number passes validation in onSendSmsClick. buildRegisterParams sends this
	 * value, so a submit before any code request sends an empty mobile.
	 */
	private String mobileNumber = "";

	/**
	 * Replaced with a new Timer on each startCountdown call.
	 */
	Timer timer;
	
	/**
	 * Built with this activity; it receives the messages that CountdownTask sends.
	 */
	Handler countdownHandler = new RegisterCountdownHandler(this);

	/**
	 * 初始化APP界面
	 */
	private void initApp() {
		mobileStatusText = (TextView) findViewById(R.id.tv_register_mobile);
		smsStatusText = (TextView) findViewById(R.id.tv_register_SMS);

		sendSmsButton = (Button) findViewById(R.id.bt_send_sms);
		
		submitButton = (Button) findViewById(R.id.bt_submit);

		codeInput = (EditText)findViewById(R.id.et_code);
		
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		passwordInput = (EditText) findViewById(R.id.et_pwd);
		passwordConfirmInput = (EditText) findViewById(R.id.et_pwd_confirm);

		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		// Prefills the mobile field from AppUtils.getPhoneNumber; the user can still edit it.
		mobileInput.setText(AppUtils.getPhoneNumber(this));

		titleView.setRightListener("普通注册", new RegisterNextClickListener(this));
		// Each button gets its own RegisterButtonListener instance; the listener tells the buttons
		// apart by identity.
		sendSmsButton.setOnClickListener(new RegisterButtonListener());
		submitButton.setOnClickListener(new RegisterButtonListener());
	}

	void handleResponse(String response, int type) {
		try {
			JSONObject jobject = new JSONObject(response);
			JSONObject result = jobject.getJSONObject("result");
			// Like the failure branch, this matches only a JSON string code. Type 2 is the
			// registration reply and type 1 the SMS reply; any other type gets no success
			// handling.
			if (jobject.get("response_code").equals("1")) {
				if (type == 2) {
					showToast("温馨提示！","注册成功");
				}
				if (type == 1) {
					showToast("温馨提示！","正在发送短信验证码");
					smsStatusText.setText("正在发送中...");
					// The countdown starts only after the server accepts the SMS request, not when
					// the button is tapped.
					startCountdown();
				}
			} else if (jobject.get("response_code").equals("0")) {

				showToast("温馨提示！",result.getString("sub_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 开始倒计时线程
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;

			// what is 1 for an ordinary tick and 2 once countdown equals 120. This task only reads
			// countdown.
			if (countdown == 120) {
				message.what = 2;
			}
			countdownHandler.sendMessage(message);
		}

	}

	/**
	 * 监听类
	 */
	private class RegisterButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 发送码
			if (v == sendSmsButton) {
				onSendSmsClick();
			}
			// 提交
			if (v == submitButton) {
				submitRegistration();
			}
		}
	}

	private void onSendSmsClick() {
		// Stored only after validation, so an invalid number does not replace the previous one.
		String mobile = mobileInput.getText().toString();

		if (mobile.equals("")) {
			showToast("温馨提示！","请输入手机号码");
			return;
		}
		// On an invalid number the status label shows the not-usable string and mobileNumber keeps
		// its earlier value.
		if (!InputValidator.isValidMobile(mobile)) {
			mobileStatusText.setText(R.string.register_mobile_nousable);
			showToast("温馨提示！","请正确的手机号码");
			return;

		} else {

			mobileStatusText.setText(R.string.register_mobile_usable);

		}
		mobileNumber = mobile;
		// 获取短信验证码
		requestSmsCode(mobileNumber);
	}
	
	
	/**
	 * 获取短信验证码
	 * */
	private void requestSmsCode(String mobileNumber) {

		showProgress(0, "正在加载中,请稍等...",httpClient);

		httpClient.post("https://api.shop.example/api/get", buildSmsParams(mobileNumber),
				new RegisterCodeHandler(this));

	}

	/**
	 * 提交数据
	 */
	private void submitRegistration() {

		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();

		// The code and password are only checked for presence; unlike the mobile number, they get
		// no format check.
		if (code.equals("")) {
			showToast("温馨提示！","请输入收到的短信密码");
			return;
		}
		if (password.equals("")) {
			showToast("温馨提示！","请输入密码");
			return;

		}
		if (!password.equals(passwordConfirmInput.getText().toString())) {
			showToast("温馨提示！","输入的密码不一致");
			return;
		}

		// 请求注册
		requestRegister(password, code);

	}

	private void startCountdown() {

		// Reset before scheduling so each countdown starts from 0. A delay of 0 fires the first
		// tick at once, then one tick every 1000 ms.
		countdown = 0;
		timer = new Timer();
		timer.schedule(new CountdownTask(), 0, 1000);
	}
	
	/**
	 * 发送注册信息
	 */
	private void requestRegister(String password, String code) {

		showProgress(0, "正在加载中,请稍等...",httpClient);
		httpClient.post("https://api.shop.example/api/get",
				buildRegisterParams(password, code),
				new RegisterSubmitHandler(this));
	}

	/**
	 * 获取短信验证码
	 */
	public RequestParams buildSmsParams(String mobileNumber) {

		// Only the first four of the 20 slots are filled before signing.
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.user.reg.mobile.send");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("mobile", mobileNumber);
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * 注册
	 */
	public RequestParams buildRegisterParams(String password, String code) {

		NameValuePair[] pairs = new NameValuePair[20];

		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.user.reg.mobile");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		// Uses the stored mobileNumber from the last valid SMS request, not the current input
		// field.
		pairs[3] = new BasicNameValuePair("mobile", mobileNumber);
		pairs[4] = new BasicNameValuePair("pass", password);
		pairs[5] = new BasicNameValuePair("code", code);
        
		return RequestSigner.buildSignedParams(pairs);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initApp();
	}

}

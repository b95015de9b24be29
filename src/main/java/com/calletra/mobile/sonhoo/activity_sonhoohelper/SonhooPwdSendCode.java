/*
 * Runs the first steps of password recovery. It asks the server to text a code to a phone number,
 * then checks the code the user types. A successful send starts a countdown driven by a Timer and
 * timerHandler, and a successful check opens SonhooPwdEdit with the phone number and code as
 * extras. Both requests are signed and posted through httpClient, and handleResponse takes a reply
 * along with a type that tells the two steps apart. The countdown counter is static, so every
 * instance of this screen shares it.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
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

public class SonhooPwdSendCode extends BaseSonhooActivity {

	private Button submitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	/**
	 * Phone number captured by checkPhone when the send step passes validation. The verify request
	 * reuses it rather than reading the field again.
	 */
	private String phone = "";

	private TextView phoneLabel;
	private TextView smsLabel;

	Button sendSmsButton;
	Timer timer;
	/**
	 * Static, so it is shared across instances; CountdownTask compares it with 120.
	 */
	static int elapsedSeconds = 0;

	
	Handler timerHandler = new SendCodeCountdownHandler(this);	
	/**
	 * Type 2 (code checked) opens the password edit screen and closes this one. Type 1 (code sent)
	 * shows a notice and starts the countdown. Code "0" shows the server's sub_msg, and JSON
	 * errors are only printed.
	 */
	final void handleResponse(String rawResponse, int type) {
        try {
            JSONObject jsonRoot = new JSONObject(rawResponse);
            JSONObject resultRoot = jsonRoot.getJSONObject("result");

            if (jsonRoot.get("response_code").equals("1")) {
                // 提交验证码
                if (type == 2) {
                	Intent intent = new Intent(SonhooPwdSendCode.this, SonhooPwdEdit.class);
                	// The extras take the phone field as it reads now, trimmed, while the verify
                	// request used the phone captured at send time. The two differ if the field
                	// was edited in between.
                	intent.putExtra(SonhooPwdEdit.MOBILE_EXTRA, phoneEdit.getText().toString().trim());
                	intent.putExtra(SonhooPwdEdit.CODE_EXTRA, codeEdit.getText().toString().trim());
                	startActivity(intent);
                	finish();                	
                }
                // 发送验证码
                if (type == 1) {
                    this.showToast("温馨提示！", "正在发送短信验证码");
                    smsLabel.setText("正在发送中...");
                    this.startCountdown();
                }
            } else if (jsonRoot.get("response_code").equals("0")) {
                this.showWarning(resultRoot.getString("sub_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_pwdcode);
		initViews();
	}

	private void initViews() {
		phoneLabel = (TextView) findViewById(R.id.tv_register_mobile);
		smsLabel = (TextView) findViewById(R.id.tv_register_SMS);
		sendSmsButton = (Button) findViewById(R.id.bt_send_sms);
		submitButton = (Button) findViewById(R.id.bt_submit);
		codeEdit = (EditText) findViewById(R.id.et_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("填写验证码");
		sendSmsButton.setOnClickListener(new ButtonClickListener());
		submitButton.setOnClickListener(new ButtonClickListener());
	}

	/**
	 * Shows a progress dialog bound to httpClient, then posts the send request for the given
	 * number.
	 */
	private void sendSmsCode(String phone) {
		
			showProgress(0, "正在加载中,请稍等...", httpClient);
			httpClient.post("http://api.shop.example/api/get", 
	        		buildSendParams(phone), 
	        		new SendCodeTypeOneHandler(this));
	}

	/**
	 * An empty or invalid number shows a toast. Only a valid number switches the label to the
	 * usable text and sends the request. The field is not trimmed, so surrounding spaces reach the
	 * validator.
	 */
	private void checkPhone() {

		phone = phoneEdit.getText().toString();
		if (phone.equals("")) {
			showToast("温馨提示！", "请输入手机号码");
		} else {
			if (!InputValidator.isValidMobile(phone)) {
				this.phoneLabel.setText(R.string.register_mobile_nousable);
				showToast("温馨提示！", "请正确的手机号码");
			} else {
				this.phoneLabel.setText(R.string.register_mobile_usable);
				sendSmsCode(phone);
			}
		}
	}

	/**
	 * The empty check uses the raw text while initApp trims it, so input of only spaces passes
	 * here and is sent as an empty code.
	 */
	private void checkCodeAndSubmit() {
		String code = codeEdit.getText().toString();
		if (code.equals("")) {
			showToast("温馨提示！", "请输入收到的短信密码");
		} else {
			submitCode();
		}
	}
	
	/**
     * 提交验证码
     */
    private void submitCode() {
        // 加载开始
        showProgress(0, "正在加载中,请稍等...", httpClient);
        httpClient.post(
                "http://api.shop.example/api/get", 
                initApp(), 
                new SendCodeTypeTwoHandler(this));
    }

	/**
	 * The Timer runs this on its own thread, so it touches no views and only posts a Message. It
	 * sends what 1 for a normal tick and what 2 once elapsedSeconds is exactly 120. It never
	 * changes the counter itself.
	 */
	class CountdownTask extends TimerTask {

		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			if (elapsedSeconds == 120) {
				message.what = 2;
			}
			timerHandler.sendMessage(message);
		}
	}

	private void startCountdown() {

		// The counter is static and stops at 120, so each new countdown starts it from 0 again.
		elapsedSeconds = 0;
		timer = new Timer();
		// With zero delay and a 1000 ms period, the first tick fires at once and then one follows
		// each second.
		timer.schedule(new CountdownTask(), 0, 1000);
	}


	/**
	 * 初始化方法参数
	 * 
	 * @return RequestParams
	 */
	public RequestParams initApp() {

		// Verify call (step 2): pairs the phone captured by checkPhone with the trimmed typed code
		// before signing.
		String apiName = "sonhoo.user.mb.fpass.2";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", apiName);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("mobile", phone);
		pairs[4] = new BasicNameValuePair("code", codeEdit.getText().toString()
				.trim());
		return RequestSigner.buildSignedParams(pairs);
	}

	/*
	 * 构建发送验证码--参数列表
	 */
	public RequestParams buildSendParams(String mobile) {
		// Send call (step 1): only method, appid, timestamp and mobile are filled before signing.
		String apiName = "sonhoo.user.mb.fpass.1";
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", apiName);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("mobile", mobile);
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * One instance is made per button, and each checks which view was clicked. Both checks run,
	 * but a view can match at most one button.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == sendSmsButton) {
				checkPhone();
			}
			if (v == submitButton) {
				checkCodeAndSubmit();
			}
		}
	}
}

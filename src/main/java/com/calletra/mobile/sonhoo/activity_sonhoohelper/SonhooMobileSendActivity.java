/*
 * Lets the user stored under the "uid" preference change their mobile number in two steps: ask for
 * an SMS code for the new number, then submit that number with the code. Both buttons share one
 * listener, which validates the input and then sends a POST whose parameters go through
 * RequestSigner.buildSignedParams. A handler object receives each reply and calls back
 * onSendSmsResponse or onEditMobileResponse. A successful send starts a one-second Timer whose
 * ticks become messages for countdownHandler, read against the static countdown counter shared by
 * all instances, and onDestroy stops the timer and clears queued messages.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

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
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooMobileSendActivity extends BaseSonhooActivity {
	
	private EditText mobileInput;
	
	private TextView mobileText;
	private TextView smsStatusText;
	
	private Button submitButton;
	Button sendSmsButton;
	
	private EditText codeInput;
	
	static int countdown = 0;  // 倒计时秒数，达到 120 时停止
	
	Timer timer;

	
	/**
	 * Receives the tick messages that CountdownTask posts from the timer thread.
	 */
	Handler countdownHandler = new CountdownHandler(this);
	

	/**
	 * Holds the number last read from the input; onEditMobileResponse stores it on the user info
	 * once the change succeeds.
	 */
	private String mobile = "";
	

	/**
	 * Both buttons use this listener; a click on any other view does nothing.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == sendSmsButton) onSendSmsClicked();
			if (v == submitButton) onSubmitClicked();
			
		}
	}
	

	class CountdownTask extends TimerTask {
		
		/**
		 * Runs on the Timer's own thread once per second, so it only builds a message and hands it
		 * to countdownHandler instead of touching views.
		 */
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
				// Marks the tick with what 2 only when the shared counter equals exactly 120;
				// every other value, including one above 120, gives what 1.
				if (countdown == 120) {
					message.what = 2;
				}
			countdownHandler.sendMessage(message);
		}
	}
	

	private void initApp() {
		mobileText = (TextView) findViewById(R.id.tv_register_mobile);
		smsStatusText = (TextView) findViewById(R.id.tv_register_SMS);
		sendSmsButton = (Button) findViewById(R.id.bt_send_sms);
		submitButton = (Button) findViewById(R.id.bt_submit);
		codeInput = (EditText) findViewById(R.id.et_code);
		mobileInput = (EditText) findViewById(R.id.et_phone);
		
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("修改手机号码");
		
		mobileInput.setHint("新的密保手机号码");
		
		sendSmsButton.setOnClickListener(new ButtonClickListener());
		submitButton.setOnClickListener(new ButtonClickListener());

	}
	
	
	private void onSendSmsClicked() {
		// Read without trimming, so a string of spaces passes the empty check and is left to
		// isValidMobile.
		mobile = mobileInput.getText().toString();
		if (mobile.equals("")) {
			showToast("温馨提示！", "请输入手机号码");
		}else if(!InputValidator.isValidMobile(mobile)) {				//验证手机号码的准确性
			mobileText.setText(R.string.register_mobile_nousable);
			showToast("温馨提示！", "请正确的手机号码");
		}else {                                                         //发送验证码
			mobileText.setText(R.string.register_mobile_usable);
			requestSmsCode(mobile);
		}
	}
	
	private void requestSmsCode(String mobile) {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.shop.example/api/get", buildSendParams(mobile), new SendCodeHandler(this));
	}
	
	final void onSendSmsResponse(String responseString, int statusCode) {
		
		try {
			JSONObject json = new JSONObject(responseString);
			// The result object is read before response_code is checked, so a reply without it
			// goes to the catch block and the user sees nothing.
			JSONObject json2 = json.getJSONObject("result");
			// get returns the value in its JSON type, so only the strings "1" and "0" match; any
			// other code leaves the screen unchanged.
			if (json.get("response_code").equals("1")) {
				showToast("温馨提示！", "正在发送短信验证码");
				smsStatusText.setText("正在发送中...");
				startCountdown();            
			} else if (json.get("response_code").equals("0")) {
				showWarning(json2.getString("sub_msg"));
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	


	private void onSubmitClicked() {
		String code = codeInput.getText().toString();
		
		if (code.equals("")) {
			showToast("温馨提示！", "请输入收到的短信密码");
		}else {
			// Reads the input again, so the number submitted is the current one even if it was
			// edited after the code was sent.
			mobile = mobileInput.getText().toString();
			if (mobile.equals("")) {
				showToast("温馨提示！", "请输入手机号码");
			}else if(!InputValidator.isValidMobile(mobile)) {				//验证手机号码的准确性
				mobileText.setText(R.string.register_mobile_nousable);
				showToast("温馨提示！", "请正确的手机号码");
			}else {                                                         //提交修改
				requestEditMobile();
			}
		}

	}
	
	private void startCountdown() {
		// The counter is static and stops at 120, so each new countdown starts it from 0 again.
		countdown = 0;
		// Cancelling the previous timer keeps a second successful send from running two tick
		// streams at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		CountdownTask task = new CountdownTask();
		// With delay 0 and period 1000 ms, the first tick is posted at once and then one follows
		// each second.
		timer.schedule(task, 0, 1000);
	}
	
	
	private void requestEditMobile() {
		
		showProgress(0, "正在加载中,请稍等...", httpClient);
		
		httpClient.post("http://api.shop.example/api/get", buildEditParams(), new CodeCheckHandler(this));
	}
	
	final void onEditMobileResponse(String responseString) {
		
		try {
			JSONObject json = new JSONObject(responseString);
			JSONObject json2 = json.getJSONObject("result");
			
			if (json.get("response_code").equals("1")) {
				showShortToast("手机号码修改成功");
				// The new number is recorded locally only after the server answers "1", and finish
				// then closes the screen.
				app.getUserInfo().setSpecification(mobile);
				finish();
				
			} else if (json.get("response_code").equals("0")) {
				showWarning(json2.getString("sub_msg"));
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Unlike the send path, a parse failure here is also reported to the user.
			showWarning("数据解析失败，请稍后重试");
		}
		
	}
	
	/**
	 * 组装修改手机号码请求参数
	 * @return 请求参数对象
	 */
	private RequestParams buildEditParams() {
		
		// Slots 0 to 5 are filled and the rest stay null; the whole array is passed to the signer.
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.mobile.edit");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		// The uid comes from stored preferences, not from the app's user info object.
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(SonhooMobileSendActivity.this, "uid"));
		pairs[4] = new BasicNameValuePair("mobile", AppUtils.getTrimmedText(mobileInput));
		pairs[5] = new BasicNameValuePair("code", AppUtils.getTrimmedText(codeInput));
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}
	
	/**
	 * 组装验证码请求参数
	 * @return 请求参数对象
	 */
	public RequestParams buildSendParams(String mobile) {
		
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.mobile.edit.send");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(SonhooMobileSendActivity.this, "uid"));
		// Uses the number already validated in onSendSmsClicked.
		pairs[4] = new BasicNameValuePair("mobile", mobile);
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		
		return params;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up in initApp, or findViewById returns null and
		// the listener setup there fails.
		setContentView(R.layout.activity_sonhoo_pwdcode);
		initApp();
	
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// A null token removes every queued message and callback, so a tick posted before
		// destruction is never handled afterwards.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

/*
 * Collects feedback text and sends it to the server as a signed "sonhoo.mobile.feedback.add"
 * request. The activity itself handles taps on the submit button, and the title's right-hand "提交"
 * action has its own listener. Empty input shows a warning instead of sending.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetFeedbackkActivity extends BaseSonhooActivity implements OnClickListener {

	/**
	 * Compared by reference in onClick to tell submit taps apart from other views.
	 */
	Button submitButton;
	EditText feedbackInput;
	Handler feedbackHandler = new SetFeedbackResultHandler(this);
	Handler feedbackErrorHandler = new SetFeedbackErrorHandler(this);
	ResultCallback requestCallback = new SetFeedbackCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initApp();
	}

	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		feedbackInput = (EditText) findViewById(R.id.et_feedback);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(this);

		resetTitle();
		titleView.setTitle("意见反馈");
		titleView.setRightListener("提交", new SetFeedbackSubmitListener(this));
	}

	/**
	 * Builds the request parameters for sending feedback.
	 * 
	 * @param message
	 *            the feedback text
	 * @return the signed parameters
	 */
	public List<NameValuePair> buildFeedbackParams(String message) {
		final NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.mobile.feedback.add");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		// Type and contact are sent as empty strings; only the user id and the message carry data.
		params[4] = new BasicNameValuePair("type", "");
		params[5] = new BasicNameValuePair("message", message);
		params[6] = new BasicNameValuePair("contact", "");
		return RequestSigner.buildSignedList(params);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// The input is trimmed, so text made only of whitespace counts as empty, shows the
			// warning toast and sends nothing.
			String input = feedbackInput.getText().toString().trim();
			if (input.equals("")) {
				showToast("温馨提示！", "反馈内容不为空");
			} else {
				// A new request helper is created for each submit and handed to the progress
				// dialog before the request is sent, so the dialog is tied to this request.
				requestHelper = createRequestHelper();

				showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);

				requestHelper.sendRequest(buildFeedbackParams(input), "http://api.marketplace.example/api/get", requestCallback);
			}
		}
	}
}

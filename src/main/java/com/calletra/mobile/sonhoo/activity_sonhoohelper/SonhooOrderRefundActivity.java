/*
 * Collects a refund reason for one order and submits it as a signed "sonhoo.order.buyer.refund"
 * request. onCreate takes the order number from the "orderno" extra before building the views.
 * onClick refuses a blank reason; otherwise it shows progress and sends the parameters from
 * initApp with requestCallback. handleResponse turns the reply into a success page or a warning.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooOrderRefundActivity extends BaseSonhooActivity implements
		View.OnClickListener {

	private EditText reasonEdit; // 退款理由
	private Button submitButton;
	/**
	 * getStringExtra returns null when the extra is absent, replacing this empty default, so the
	 * request then carries a null order number.
	 */
	private String orderNo = ""; // 订单编号

	ResultCallback requestCallback = new RefundCallback(this);

	Handler responseHandler = new OrderRefundResultHandler(this);

	Handler errorHandler = new OrderRefundErrorHandler(this);

	void handleResponse(String result) {

		// The progress shown in onClick is hidden before parsing, so it closes even when parsing
		// fails.
		hideLoading();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject info = json.getJSONObject("result");
			// Only a string "1" or "0" matches; any other code leaves the screen without feedback.
			if (json.get("response_code").equals("1")) {

				openSuccessPage(
						"申请退款",
						"您的退款申请提交成功，我们会在2-5个工作日内处理，请您耐心等待！");
			} else if (json.get("response_code").equals("0")) {

				showWarning(info.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

		reasonEdit = (EditText) findViewById(R.id.et_feedback);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setText("申请退款");

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("申请退款");
		resetTitle();

		reasonEdit.setHint("请输入申请退款的理由！");
		submitButton.setOnClickListener(this);
	}

	public List<NameValuePair> initApp() {

		String method = "sonhoo.order.buyer.refund";
		// Only the first six slots are set; the remaining entries are null when passed to
		// RequestSigner.buildSignedList.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		String uid = ImageUtils.getPref(this, "uid");
		params[3] = new BasicNameValuePair("uid", uid);
		params[4] = new BasicNameValuePair("orderno", orderNo);
		// The reason is trimmed here, matching the blank check in onClick.
		params[5] = new BasicNameValuePair("reason", reasonEdit.getText().toString()
				.trim());

		List<NameValuePair> result = RequestSigner.buildSignedList(params);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		orderNo = getIntent().getStringExtra("orderno");
		initViews();
	}

	@Override
	public void onClick(View v) {

		// A reason made only of spaces counts as blank, so no request is sent.
		if (reasonEdit.getText().toString().trim().equals(""))
			showToast("温馨提示！", "请填写退款理由");
		else {
			showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
			requestHelper.sendRequest(initApp(),
					"http://api.orders.example/api/get", requestCallback);
		}
	}
}

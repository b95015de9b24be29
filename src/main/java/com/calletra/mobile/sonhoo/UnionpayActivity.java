/*
 * Shows an order received in the Intent and drives its UnionPay payment. onCreate fills the views
 * and posts a signed sonhoo.bosspay.pay request. JSON replies posted to jsonResultHandler go to
 * parsePayResult, which stores the pay data in tip and, once an XML reply has set isLoading2,
 * sends a signed sonhoo.order.paymethod.update request. That reply reaches payMethodHandler or, on
 * failure, messageHandler, and launchPlugin hands tip to the pay plugin with resultHandler for its
 * answer. tip and isLoading2 are the shared state linking these steps.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.PaymentXmlHandler;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.ResponseData;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UnionpayActivity extends BaseSonhooActivity {
	Order order;
	private TextView orderNumView;
	private TextView amountView;
	private TextView freightView;
	private TextView promptView;
	private Button submitButton;
	/**
	 * Pay data from the pay reply's result; stays empty until parsePayResult sees code "1".
	 */
	String tip = "";
	/**
	 * Set only by altResponseHandler; gates the pay-method request in parsePayResult.
	 */
	boolean isLoading2 = false;
	PaymentXmlHandler paymentXmlHandler;

	Handler jsonResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				hideLoading();
				parsePayResult(msg.obj.toString());
			}
		}
	};

	Handler altResponseHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				String altDataString = msg.obj.toString();
				// Set before parsing so a later JSON reply sends the pay-method request.
				isLoading2 = true;
				parseXmlResponse(altDataString);
			}
		}
	};

	/** Reply of sonhoo.order.paymethod.update: "1" starts the pay plugin. */
	Handler payMethodHandler = new UnionpayHandler(this);
	Handler messageHandler = new UnionpayMessageHandler(this);
	/** The pay plugin's reply XML: respCode 0000 opens the payment result page. */
	Handler resultHandler = new UnionpayResultHandler(this);

	/**
	 * Bridges the pay-method request to the UI Handlers: success text goes to payMethodHandler and
	 * failure text to messageHandler, each after hiding loading.
	 */
	ResultCallback resultCallback = new ResultCallback() {
		@Override
		public void onSuccess(String responseString, ResponseData responseData) {
			hideLoading();
			Message msg = new Message();
			msg.obj = responseString;
			payMethodHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(String infoString, ResponseData responseData) {
			hideLoading();
			Message msg = new Message();
			msg.obj = infoString;
			messageHandler.sendMessage(msg);
		}
	};

	/**
	 * Reads the is_succ flag from the message's Bundle: true toasts, opens the payment success
	 * page and closes this screen; false toasts err_msg.
	 */
	Handler pluginHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle payResultBundle = msg.getData();
			boolean isSucc = payResultBundle.getBoolean("is_succ");
			if (isSucc) {
				showToast("温馨提示！", "支付成功");
				openSuccessPage("支付", "unionPayListener");
				finish();
			} else {
				showToast("温馨提示！", payResultBundle.getString("err_msg"));
				return;
			}
		}
	};

	void parsePayResult(String jsonDataString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonDataString);
			JSONObject result = jsonObject.getJSONObject("result");
			if (jsonObject.get("response_code").equals("1")) {
				tip = result.getString("tip");
				// Sent only when an XML reply already arrived; otherwise tip is just stored.
				if (isLoading2) {
					showProgressWithRequest(0, "正在加载中,请稍等...",
							requestHelper);
					requestHelper.sendRequest(buildPayMethodParams(),
							"http://api.market.example/api/get",
							resultCallback);
				}
			} else if (jsonObject.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		promptView = (TextView) findViewById(R.id.tv_order_prompt);
		amountView = (TextView) findViewById(R.id.tv_amount);
		orderNumView = (TextView) findViewById(R.id.tv_ordernum);
		freightView = (TextView) findViewById(R.id.tv_feight);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		submitButton.setOnClickListener(new UnionpayPayClickListener(this));
	}

	void parseXmlResponse(String str) {
		StringReader read = new StringReader(str);
		InputSource source = new InputSource(read);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// keep external entities out of the parsed response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Assigned before parsing, so after a failed parse it holds what was read up to the
			// error; any exception ends the method quietly.
			paymentXmlHandler = new PaymentXmlHandler();
			xr.setContentHandler(paymentXmlHandler);
			xr.parse(source);
		} catch (Exception e) {
		}
	}

	private void showPrompt() {
		String text = getResources().getString(R.string.order_prompt);
		promptView.setText(Html.fromHtml(text));
	}

	private void fillOrderInfo() {
		// A zero pay amount is rebuilt from total price, freight and discount amount through
		// AppUtils.add2 and stored back on the order.
		if (order.getPayAmount() == 0) {
			double temp = AppUtils.add2(
					AppUtils.add2(order.getTotalPrice(), order.getFreight()),
					order.getDiscountAmount());
			order.setPayAmount(temp);
		}
		amountView.setText("￥" + order.getPayAmount());
		StringBuffer countSb = new StringBuffer("");
		// Freight text appears only when quantity is 0: positive freight shows the amount, zero
		// shows the free-freight label, negative adds nothing; the discount part is always
		// appended.
		if (order.getQuantity() == 0) {
			if (order.getFreight() > 0) {
				countSb.append("￥" + order.getFreight());
			} else if (order.getFreight() == 0) {
				countSb.append("免运费");
			}
		}
		countSb.append("，优惠￥" + order.getDiscountAmount());
		freightView.setText(countSb.toString());
		orderNumView.setText(order.getProductCount() + "");
	}

	final void requestPay() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		// initApp here builds the signed pay parameters, not views.
		httpClient.post("http://api.market.example/mpay/pay", initApp(),
				new UnionpayHttpHandler(this));
	}

	final List<NameValuePair> buildPayMethodParams() {
		// Twenty slots but only 0 to 5 are filled; the rest stay null when passed to
		// RequestSigner.buildSignedList.
		NameValuePair[] payMethodParams = new NameValuePair[20];
		payMethodParams[0] = new BasicNameValuePair("method", "sonhoo.order.paymethod.update");
		String timestamp = AppUtils.getCurrentTime();
		payMethodParams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		payMethodParams[2] = new BasicNameValuePair("timestamp", timestamp);
		payMethodParams[3] = new BasicNameValuePair("orderno", order.getOrderId());
		payMethodParams[4] = new BasicNameValuePair("paymethod", "0");
		payMethodParams[5] = new BasicNameValuePair("paybank", "银联手机版");
		return RequestSigner.buildSignedList(payMethodParams);
	}

	final void launchPlugin() {
		Bundle outbundle = new Bundle();
		// tip is empty if parsePayResult never stored one; getBytes uses the platform default
		// charset.
		outbundle.putByteArray("xml", tip.getBytes());
		outbundle.putString("action_cmd", "cmd_pay_plugin");
		PluginHelper.LaunchPlugin(this, resultHandler, outbundle);
	}

	public RequestParams initApp() {
		NameValuePair[] payParams = new NameValuePair[20];
		payParams[0] = new BasicNameValuePair("method", "sonhoo.bosspay.pay");
		String timestamp = AppUtils.getCurrentTime();
		payParams[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		payParams[2] = new BasicNameValuePair("timestamp", timestamp);
		payParams[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		payParams[4] = new BasicNameValuePair("orderno", order.getOrderId());
		payParams[5] = new BasicNameValuePair("type", order.getQuantity() + "");
		return RequestSigner.buildSignedParams(payParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionpay);
		Intent intent = getIntent();
		// The Intent must carry a Parcelable Order under "Order"; without it the next line throws.
		order = (Order) intent.getParcelableExtra("Order");
		// A product count below 1 is raised to 1 before it is displayed.
		if (order.getProductCount() < 1) {
			order.setProductCount(1);
		}
		// Views must exist before showPrompt and fillOrderInfo write to them; requestPay only
		// needs the order.
		initViews();
		showPrompt();
		requestPay();
		fillOrderInfo();
		titleView.setTitle("已生成订单");
	}
}

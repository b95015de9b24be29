/*
 * Lets the user change an order's freight and discount and shows the resulting amount to pay.
 * onCreate reads the Order from the "Order" intent extra before initViews, since every later step
 * reads it. One AmountTextWatcher on both fields recomputes the shared amount field on each edit.
 * initApp builds the signed "sonhoo.order.price.edit" parameters from the same fields. On success,
 * handleResponse writes freight, discount and amount back into the order, leaves it in
 * SonhooOrderSellerListActivity's static fields, and returns it as the activity result before
 * finishing.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Order;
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

public class SonhooOrderPriceActivity extends BaseSonhooActivity {

	private TextView orderInfoView, payAmountView; // 订单编号,
	private EditText freightEdit;
	EditText offerEdit;
	private Button submitButton;
	private Order order;
	double amount;
	
	/**
	 * Result code that handleResponse passes to setResult along with the updated order.
	 */
	public static int priceResultCode = 32;


	ResultCallback requestCallback = new OrderPriceCallback(this);

	Handler successHandler = new OrderPriceResultHandler(this);

	Handler failureHandler = new OrderPriceErrorHandler(this);

	private void initViews() {

		orderInfoView = (TextView) findViewById(R.id.tv_orderinfo);
		payAmountView = (TextView) findViewById(R.id.tv_payAmount);
		freightEdit = (EditText) findViewById(R.id.et_freight);
		offerEdit = (EditText) findViewById(R.id.et_offer);
		submitButton = (Button) findViewById(R.id.bt_submit);

		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("修改订单价格");

		// Listeners are bound before fillOrderInfo, so the setText calls there already run the
		// watcher.
		bindListeners();
		fillOrderInfo();
	}

	private void fillOrderInfo() {

		String htmlString = "<font face='HelveticaNeue-CondensedBold'"
				+ "size=16 color='#797878'>"
				+ "订单编号:</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>"
				+ order.getOrderId()
				+ "</font> "
				+ "<br></br><font face='HelveticaNeue-CondensedBold' size=16 color='#797878'>"
				+ "总金额</font> <font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>"
				+ "￥" + order.getTotalPrice() + "</font> ";
		orderInfoView.setText(Html.fromHtml(htmlString));
		// Starts from the stored pay amount; if freight or discount is prefilled below, the
		// watcher replaces this with total + discount + freight.
		amount = order.getPayAmount();
		if (order.getFreight() > 0) {
			// The int cast drops the fraction, so a freight of 12.5 is shown as 12.
			freightEdit.setText((int) order.getFreight()+"");
		}
		// Any nonzero discount, negative included, is prefilled, also truncated toward zero, so
		// -3.7 shows as -3.
		if (order.getDiscountAmount() > 0||order.getDiscountAmount() < 0) {
			Log.e("order.getOffer()", order.getDiscountAmount()+"优惠");
			offerEdit.setText((int) order.getDiscountAmount()+"");
		}
		// The label shows the stored pay amount even though the watcher may just have written a
		// recomputed value there.
		payAmountView.setText("￥" + order.getPayAmount());
	}

	private void bindListeners() {
		AmountTextWatcher amountTextWatcher = new AmountTextWatcher();
		freightEdit.addTextChangedListener(amountTextWatcher);
		offerEdit.addTextChangedListener(amountTextWatcher);
		submitButton.setOnClickListener(new OrderPriceSubmitListener(this));
	}

	class AmountTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String offer = AppUtils.getTrimmedText(offerEdit);
			String freight = AppUtils.getTrimmedText(freightEdit);
			// Blank fields count as zero, so clearing a field still yields a number.
			if (freight.equals("")) {
				freight = "0";
			}
			if (offer.equals("")) {
				offer = "0";
			}
			updateAmount(offer, freight);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The pay amount is total price + discount + freight, with each sum done by AppUtils.add2; for
	 * example, total 100, discount -10 and freight 5 give 95. Input that Double.parseDouble
	 * rejects, such as a lone "-", throws, and the catch leaves amount and the label at their last
	 * values.
	 */
	private void updateAmount(String offer, String freight) {
		try {
			amount = AppUtils.add2(Double.parseDouble(offer),
					Double.parseDouble(freight));
			amount = AppUtils.add2(order.getTotalPrice(), amount);
			payAmountView.setText("￥" + amount);
		} catch (Exception e) {

		}
	}

	void handleResponse(String result) {

		try {
			JSONObject json = new JSONObject(result);
			// getJSONObject throws JSONException when "result" is absent, so a reply without it is
			// only logged, even when it reports success.
			JSONObject info = json.getJSONObject("result");
			
			// json.get returns the raw value, so this matches only when the code arrives as the
			// string "1", not as a number.
			if (json.get("response_code").equals("1")) {

				//如果运费为空，则运费改为0，
				if (AppUtils.isEmpty(freightEdit)) {
					order.setFreight(0);
				}
				else order.setFreight(Double.parseDouble(AppUtils
						.getTrimmedText(freightEdit)));
				order.setDiscountAmount(AppUtils.isEmpty(offerEdit) ? 0 : Double.parseDouble(AppUtils
						.getTrimmedText(offerEdit)));
				order.setPayAmount(amount);
				// The updated order is left in static fields of SonhooOrderSellerListActivity,
				// which is state shared beyond this activity's lifetime.
				SonhooOrderSellerListActivity.pendingUpdate = true;
				SonhooOrderSellerListActivity.pendingOrder = order;
				
				Intent orderDetail = new Intent(SonhooOrderPriceActivity.this,
						SonhooOrderDetailActivity.class);
				orderDetail.putExtra("Order", order);
				setResult(priceResultCode, orderDetail);
				finish();

			} else if (json.get("response_code").equals("0")) {

				showToast("温馨提示！", info.getString("sub_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<NameValuePair> initApp() {
		String method = "sonhoo.order.price.edit";
		// Only slots 0 to 6 are filled; the rest stay null when the array goes to
		// RequestSigner.buildSignedList.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		String uid = ImageUtils.getPref(this, "uid");
		params[3] = new BasicNameValuePair("uid", uid);
		params[4] = new BasicNameValuePair("orderno", order.getOrderId());
		String offer = AppUtils.getTrimmedText(offerEdit);
		String freight = AppUtils.getTrimmedText(freightEdit);
		// This uses the same blank-as-zero rule as the watcher, so the values sent match the total
		// shown.
		if (freight.equals("")) {
			freight = "0";
		}
		if (offer.equals("")) {
			offer = "0";
		}
		params[5] = new BasicNameValuePair("offer", offer);
		params[6] = new BasicNameValuePair("freight", freight);
		List<NameValuePair> result = RequestSigner.buildSignedList(params);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_order_price);
		order = getIntent().getParcelableExtra("Order");
		initViews();
	}

}

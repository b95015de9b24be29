/*
 * Lets the user change an order's freight and offer, recomputing the pay amount on each keystroke
 * in either field, and after a successful price-edit reply writes the new values into the order
 * and hands it back. onCreate must read the Order extra before initViews, because showOrderInfo
 * reads the order at once. The payAmount field is the shared result: showOrderInfo seeds it from
 * the order, updateAmount overwrites it as text changes, and onEditResponse copies it into the
 * order. initApp builds the signed parameter list for the edit request, and onEditResponse parses
 * that request's reply.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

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

/**
 * Screen for editing an order's freight and discount. The new pay amount updates as the user
 * types, and the updated Order is returned to the caller under priceResultCode.
 */
public class MyShopOrderPriceActivity extends BaseSonhooActivity {

	public static int priceResultCode = 5;
	private TextView orderInfoView;
	private Button submitButton;
	private TextView payAmountView;
	private Order order;
	EditText offerEdit;
	private EditText freightEdit;
	/**
	 * Last computed pay amount. It keeps its previous value whenever a field change fails to
	 * parse.
	 */
	double payAmount;
	
	ResultCallback callback=new MyShopOrderPriceCallback(this);
	
	Handler submitHandler=new MyShopOrderPriceResultHandler(this);
	
	/**
	 * The result object is fetched before the code is checked, so a reply without it throws
	 * JSONException and is only logged, even when the code is 1.
	 */
	void onEditResponse(String response) {
		try {
			JSONObject object =new JSONObject(response);
			JSONObject result = object.getJSONObject("result");
			// response_code must be the JSON string "1" or "0". A numeric value or any other code
			// matches neither branch, and the screen stays open.
			if (object.get("response_code").equals("1")) {
				// Freight and discount are re-read from the fields at reply time, so a blank field
				// is stored as 0, matching the "0" that initApp sends for a blank field.
				if (AppUtils.isEmpty(freightEdit)) {
					order.setFreight(0);
				} else {
					order.setFreight(Double.parseDouble(AppUtils.getTrimmedText(freightEdit)));
				}
				if (AppUtils.isEmpty(offerEdit)) {
					order.setDiscountAmount(0);
				} else {
					order.setDiscountAmount(Double.parseDouble(AppUtils.getTrimmedText(offerEdit)));
				}
				order.setPayAmount(payAmount);
				// Static hand-off to MyShopOrderListActivity: it marks the list for refresh and
				// holds the edited order.
				MyShopOrderListActivity.needsRefresh=true;
				MyShopOrderListActivity.pendingOrder=this.order;

				Intent intent = new Intent(this,
						MyShopOrderDetailActivity.class);
				intent.putExtra("Order", order );
				setResult(priceResultCode,intent);
				finish();
			}else if(object.get("response_code").equals("0")){
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	Handler priceHandler=new MyShopOrderPriceErrorHandler(this);

	/**
	 * Callers pass "0" for blank fields. Offer and freight are combined with AppUtils.add2, then
	 * the order's total price is added the same way, and the sum is shown with a ￥ prefix. A parse
	 * failure throws before payAmount is assigned, so the old amount and label remain.
	 */
	private void updateAmount(String offer, String freight) {
		double amount1,amount2;
		try {
			amount1=Double.parseDouble(offer) ;
			amount2=Double.parseDouble(freight);
			payAmount=AppUtils.add2(amount1, amount2);
			payAmount=AppUtils.add2(order.getTotalPrice(), payAmount);
			payAmountView.setText("￥"+payAmount);
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * The views must be bound before bindListeners and showOrderInfo, which both dereference them.
	 */
	private void initViews(){
		orderInfoView=(TextView) findViewById(R.id.tv_orderinfo);
		payAmountView=(TextView) findViewById(R.id.tv_payAmount);
		freightEdit=(EditText) findViewById(R.id.et_freight);
		offerEdit=(EditText) findViewById(R.id.et_offer);
		submitButton=(Button) findViewById(R.id.bt_submit);
		
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("修改订单价格");
		
		bindListeners();
		// Listeners are already attached here, so the setText calls in showOrderInfo run
		// PriceTextWatcher and recompute payAmount from the prefilled values.
		showOrderInfo();
	}

	private void showOrderInfo() {
		String text1="订单编号:";
		String text2=order.getOrderId();
		String text3= "总金额";
		String text4= "￥"+order.getTotalPrice();
		
		String sources = "<font face='HelveticaNeue-CondensedBold'"+"size=16 color='#797878'>" + text1 + "</font> "+
						 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#000000'>" + text2 + "</font> "+
						 "<br></br>" +
						 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#797878'>" + text3 + "</font> "+
						 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#000000'>" + text4 + "</font> ";
		orderInfoView.setText(Html.fromHtml(sources));
		// This seeds payAmount, but a prefilled field below can trigger the watcher and replace it
		// with a recomputed value.
		payAmount=order.getPayAmount();
		if (order.getFreight()>0) {
			// Only positive freight is prefilled, and it is cast to int: 12.5 shows as 12.
			freightEdit.setText((int) order.getFreight()+"");
		}
		
		// Any nonzero discount, negative included, is prefilled as an int: -3.7 shows as -3.
		if (order.getDiscountAmount()>0|| order.getDiscountAmount()<0) {
			Log.e("order.getOffer()", order.getDiscountAmount()+"优惠");
			offerEdit.setText((int) order.getDiscountAmount() + "");
			
		}

		// This is written after the setText calls, so the label shows the stored pay amount even
		// if the watcher has just put a different figure into payAmount.
		payAmountView.setText("￥"+order.getPayAmount());
		
		
	}

	
	/**
	 * One instance is attached to each field. Every change reads both fields, so the amount
	 * reflects the current pair, not just the field being edited.
	 */
	class PriceTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String offer = AppUtils.getTrimmedText(offerEdit);
			String freight = AppUtils.getTrimmedText(freightEdit);
			if (freight.equals("")) {
				freight = "0";
			}
			if (offer.equals("")) {
				offer = "0";
			}
			 updateAmount( offer, freight);
		}
		
	}
	private void bindListeners() {
		freightEdit.addTextChangedListener(new PriceTextWatcher());
		offerEdit.addTextChangedListener(new PriceTextWatcher());
		submitButton.setOnClickListener(new MyShopOrderPriceSubmitClickListener(this));
	}
	
	/**
	 * The request is built from the current field text, with "0" for a blank field. For example, a
	 * blank offer and freight "8" send offer=0 and freight=8.
	 */
	public List<NameValuePair> initApp() {
		// Only slots 0 to 6 are filled. The rest of the 20-element array stays null when it is
		// passed to RequestSigner.buildSignedList.
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.o2o.order.price.edit";
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";
		pairs[1] = new BasicNameValuePair("appid", appid);
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		String uid = ImageUtils.getPref(this, "uid");

		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("orderno", order.getOrderId());
		String offer = AppUtils.getTrimmedText(offerEdit);
		String freight = AppUtils.getTrimmedText(freightEdit);
		if (freight.equals("")) {
			freight = "0";
		}
		if (offer.equals("")) {
			offer = "0";
		}

		pairs[5] = new BasicNameValuePair("offer", offer);
		pairs[6] = new BasicNameValuePair("freight", freight);

		return RequestSigner.buildSignedList(pairs);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_order_price);
		Intent intent=getIntent();
		// This must precede initViews, which reads the order through showOrderInfo.
		order=(Order) intent.getParcelableExtra("Order");
		initViews();
	}
	
	
}

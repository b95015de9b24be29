/*
 * Confirms a cart order: it takes the products passed in the launching intent, shows their goods
 * total, loads the user's receiving address, asks for freight and then submits the order. The
 * address is kept in preferences under the set_* keys. handleAddressResponse writes those keys,
 * and refreshAddressView, submitOrder and the parameter builders read them. The products list and
 * the total, freightTotal and itemCount fields are shared: calculateTotal resets total to the
 * goods sum, and handleFreightResponse adds freight on top. Replies go to the handler and callback
 * objects built with this activity, and the package-level handle* methods parse the JSON they
 * carry.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooAddressListActivity;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the submit button, the address row and the freight refresh
 * icon.
 */
public class Cart_OrderActivity extends BaseSonhooActivity implements
		android.view.View.OnClickListener {

	private Button submitButton;
	private TextView addressView;

	ImageView refreshView;

	private RelativeLayout addressLayout;
	private EditText remarkInput;
	private TextView totalView;
	private TextView freightView;
	private TextView payAmountView;

	private ScrollView scrollView;
	RelativeLayout loadingLayout;

	/**
	 * The first two radios choose the payment type and the other three choose the delivery days;
	 * buildOrderParams and handleOrderResponse read them only through isChecked.
	 */
	private RadioButton onlinePayRadio, codRadio,
			workdayRadio, allDayRadio, holidayRadio;

	private DropDownListView listView;
	List<Product> products = new ArrayList<Product>();
	/**
	 * The adapter reads the products field each time it is called, so it sees the list that
	 * onCreate puts in place after this initializer has run.
	 */
	CartOrderAdapter adapter = new CartOrderAdapter();

	/**
	 * Sent as pay_type; submitOrder sets "1" for online payment and "5" otherwise.
	 */
	private String payType = "1";

	private float freightTotal = 0;

	/**
	 * Holds the goods sum after calculateTotal, and the goods sum plus freight after a freight
	 * reply.
	 */
	double total;

	int totalQuantity = 0;
	/**
	 * Sent as num; calculateTotal makes it equal to the product count when there are products.
	 */
	int itemCount = 1;

	/**
	 * Read from the CBUY extra; when true, a successful order sets app.orderSubmitted.
	 */
	boolean cbuy = false;

	/**
	 * Each handler and callback is given this activity, so replies reach it through the
	 * package-level methods below.
	 */
	Handler orderDataHandler = new CartOrderDataHandler(this);
	Handler orderErrorHandler = new CartOrderErrorHandler(this);
	ResultCallback payCallback = new CartOrderPayCallback(this);

	Handler jsonHandler = new CartOrderJsonHandler(this);

	ResultCallback submitCallback = new CartOrderSubmitCallback(this);

	Handler successHandler = new CartOrderSuccessHandler(this);
	Handler failHandler = new CartOrderFailHandler(this);

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs, and each compares against one view.
		if (submitButton == v) {
			if (products == null || products.size() < 1) {
				showToast("温馨提示！", "请您去购买产品");
			} else {
				submitOrder();
			}
		}

		if (addressLayout == v) {
			Intent intent = new Intent(this, SonhooAddressListActivity.class);
			intent.putExtra("CORDER_Address", 1);
			startActivityForResult(intent, 0);
		}

		// Freight is re-requested only for a non-empty list, because buildFreightParams cannot
		// join an empty one.
		if (refreshView == v && products.size() > 0) {
			requestFreight();
		}

	}

	/**
	 * Hides the loading view first, so it is hidden even when parsing fails. A JSONException, for
	 * example a missing "result", is only printed.
	 */
	final void handleOrderResponse(String result) {
		hideLoading();
		try {
			JSONObject obj = new JSONObject(result);

			JSONObject js = obj.getJSONObject("result");

			// obj.get returns an Object, so only the string "1" or "0" matches; a numeric code
			// falls through both branches and does nothing.
			if (obj.get("response_code").equals("1")) {
				// On success the shown cart is emptied before the order entries are read.
				products.clear();
				adapter.notifyDataSetChanged();
				JSONArray ary = js.getJSONArray("order");
				double payAmount = 0;
				double freight = 0;
				double discountAmount = 0;
				StringBuffer orderId = new StringBuffer("");
				int orderLen = ary.length();
				for (int i = 0; i < orderLen; i++) {
					Order order = new Order();
					JSONObject jsonObject = ary.getJSONObject(i);
					freight = freight + jsonObject.getDouble("freight");
					discountAmount = discountAmount
							+ jsonObject.getDouble("offer");
					// Amount, freight and offer are summed over all orders. Order numbers are joined
					// with commas, e.g. "A1,B2".
					payAmount = payAmount + jsonObject.getDouble("amount");
					orderId.append(jsonObject.getString("orderno"));
					if (i < orderLen - 1) {
						orderId.append(",");
					}
				}
				// The summary order carries the comma-joined numbers, the summed freight, amount
				// and offer, and the server's num and pay_amount. For example, orders with amounts
				// 100 and 50 give a total price of 150.
				Order order = new Order();
				order.setOrderId(orderId.toString());
				order.setProductCount(js.getInt("num"));
				order.setFreight(freight);
				order.setTotalPrice(payAmount);
				order.setDiscountAmount(discountAmount);
				order.setPayAmount(js.getDouble("pay_amount"));
				order.setQuantity(0);
				if (cbuy) {
					app.orderSubmitted = true;
				}

				// Only online payment opens the dialog that leads to UnionpayActivity; cash on
				// delivery shows nothing more here.
				if (onlinePayRadio.isChecked()) {
					Intent intent = new Intent(this, UnionpayActivity.class);
					intent.putExtra("Order", order);
					String title = "温馨提示！";
					String msg = "下单成功";
					showIntentDialog(title, msg, intent);
				}
			} else if (obj.get("response_code").equals("0")) {
				showToast("温馨提示！", js.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the server address into the set_* preferences. id and email are only trimmed, while
	 * the other fields go through AppUtils.cleanString.
	 */
	final void handleAddressResponse(JSONObject picObj) {
		try {
			JSONObject address = picObj.getJSONObject("address");
			ImageUtils.putPref(this, "set_AddID", address.getString("id")
					.trim());
			ImageUtils.putPref(this, "set_name",
					AppUtils.cleanString(address.getString("name")));
			ImageUtils.putPref(this, "set_province",
					AppUtils.cleanString(address.getString("province")));
			ImageUtils.putPref(this, "set_city",
					AppUtils.cleanString(address.getString("city")));
			ImageUtils.putPref(this, "set_area",
					AppUtils.cleanString(address.getString("county")));
			ImageUtils.putPref(this, "set_postcode",
					AppUtils.cleanString(address.getString("post")));
			ImageUtils.putPref(this, "set_phone",
					AppUtils.cleanString(address.getString("phone")));
			ImageUtils.putPref(this, "set_mobile",
					AppUtils.cleanString(address.getString("mobile")));
			ImageUtils.putPref(this, "set_address",
					AppUtils.cleanString(address.getString("address")));
			ImageUtils.putPref(this, "set_email", address.getString("email")
					.trim());

			// An empty name means no usable address, so only the loading view is hidden. Otherwise
			// the address text is redrawn and freight is requested, which happens only if a
			// province was stored.
			if (AppUtils.cleanString(address.getString("name")).equals("")) {
				hideLoading();
			} else {
				refreshAddressView();
				requestFreight();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: totalView must be bound before calculateTotal, and listView before
	 * refreshAddressView, which resizes it.
	 */
	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.relative_1);

		scrollView = (ScrollView) findViewById(R.id.scrollR);

		onlinePayRadio = (RadioButton) findViewById(R.id.radio0);
		codRadio = (RadioButton) findViewById(R.id.radio1);

		allDayRadio = (RadioButton) findViewById(R.id.radio_allday);
		holidayRadio = (RadioButton) findViewById(R.id.radio_holiday);
		workdayRadio = (RadioButton) findViewById(R.id.radio_workday);

		totalView = (TextView) findViewById(R.id.tv_sum);

		freightView = (TextView) findViewById(R.id.tv_freight);

		payAmountView = (TextView) findViewById(R.id.tv_payAmount);

		addressView = (TextView) findViewById(R.id.tv_address);

		remarkInput = (EditText) findViewById(R.id.et_content);

		submitButton = (Button) findViewById(R.id.bt_affirm);
		refreshView = (ImageView) findViewById(R.id.imageView_refresh);

		addressLayout = (RelativeLayout) findViewById(R.id.relative_Address);

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("确认订单");
		resetTitle();
		// The title's right button is labelled "提交" and gets its listener from
		// CartOrderBackListener.
		titleView.setRightListener("提交", new CartOrderBackListener(this));

		submitButton.setOnClickListener(this);
		refreshView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

		listView = (DropDownListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		calculateTotal();
		refreshAddressView();

	}

	final void handleFreightResponse(String result) {
		try {
			JSONObject obj = new JSONObject(result);

			JSONObject js = obj.getJSONObject("result");

			if (obj.get("response_code").equals("1")) {
				JSONArray ary = js.getJSONArray("freight");
				int len = ary.length();

				// Each reply gives the whole freight again (onResume has already put total back to
				// the goods alone), so the sum starts from 0. E.g. goods of 100 with freights 10 and
				// 5 show 115.
				freightTotal = 0;
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = ary.getJSONObject(i);
					freightTotal = (float) (freightTotal + jsonObject
							.getDouble("freight"));

				}
				// This assumes total holds only the goods sum, as set by calculateTotal; each
				// reply adds freightTotal to whatever total holds.
				total = total + freightTotal;
				payAmountView.setText("￥" + total);
				freightView.setText("￥" + freightTotal);
				// After a freight reply, the refresh icon is hidden and the loading layout is
				// shown.
				refreshView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			} else if (obj.get("response_code").equals("0")) {
				showToast("温馨提示！", js.getString("sub_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title's "提交" button submits like the submit button.
	 */
	final void handleTitleRightClick() {
		onClick(submitButton);
	}

	/**
	 * Recomputes the goods sum from scratch, using getOnSaleStatus as each product's quantity. For
	 * example, quantities 2 and 3 at prices 10 and 5 give totalQuantity 5 and total 35.
	 */
	final void calculateTotal() {
		totalQuantity = 0;
		total = 0;
		int i = 0;
		int totalLen = products.size();
		for (i = 0; i < totalLen; i++) {
			Product product = products.get(i);
			totalQuantity = totalQuantity + product.getOnSaleStatus();
			total = total + product.getOnSaleStatus() * product.getPrice();
			// itemCount keeps the last index and is incremented after the loop, so three products
			// give 2 and then 3.
			itemCount = i;
		}
		itemCount++;
		totalView.setText("￥" + total);
	}

	/** After a quantity change: the goods sum, then the freight for the new quantities (to a stored address). */
	final void refreshTotal() {
		calculateTotal();
		if (!ImageUtils.getPref(this, "set_province").equals("")) {
			showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
			requestFreight();
		}
	}

	/**
	 * The contact number is the mobile, or the phone when no mobile is stored. An empty name
	 * replaces the whole text with the prompt to choose or create an address.
	 */
	private void refreshAddressView() {
		String name = ImageUtils.getPref(this, "set_name");

		String mobile = ImageUtils.getPref(this, "set_mobile");

		if (mobile.equals("")) {
			mobile = ImageUtils.getPref(this, "set_phone");
		}

		String address = name + "\t" + mobile + "\n"
				+ ImageUtils.getPref(this, "set_province")
				+ ImageUtils.getPref(this, "set_city")
				+ ImageUtils.getPref(this, "set_area") + "\n"
				+ ImageUtils.getPref(this, "set_address");
		addressView.setText(address);
		if (name.equals("")) {
			addressView.setText("请您去选择地址或者创建新地址");
		}

		ListViewUtils.setListViewHeight(listView);
	}

	/**
	 * Checks the stored address field by field and shows a toast for the first one that is empty.
	 * Either mobile or phone is enough, and a non-empty product list is required. Only then is the
	 * order sent.
	 */
	final void submitOrder() {
		if (ImageUtils.getPref(this, "set_name").equals("")) {
			showToast("温馨提示！", "请先填写收货地址");
		} else if (ImageUtils.getPref(this, "set_province").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (ImageUtils.getPref(this, "set_city").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (ImageUtils.getPref(this, "set_address").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (ImageUtils.getPref(this, "set_area").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (ImageUtils.getPref(this, "set_postcode").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (ImageUtils.getPref(this, "set_mobile").equals("")
				&& ImageUtils.getPref(this, "set_phone").equals("")) {
			showToast("温馨提示！", "请先完善收货地址");
		} else if (products.size() < 1) {
			showToast("温馨提示！", "购物车为空");
		} else {

			if (onlinePayRadio.isChecked()) {
				payType = "1";
			} else {
				payType = "5";
			}

			// A new request helper is made before the progress dialog, so the dialog is given the
			// helper that will send the order.
			requestHelper = createRequestHelper();
			showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
			requestHelper.sendRequest(buildOrderParams(),
					"https://api.shop.example/api/get", payCallback);
		}
	}

	/**
	 * Requires a non-empty products list, because the deleteCharAt calls would fail on empty
	 * buffers; submitOrder checks this. getBrand supplies each product id and getOnSaleStatus
	 * supplies each quantity.
	 */
	private List<NameValuePair> buildOrderParams() {
		// Twenty slots are allocated and slots 0 to 15 are filled.
		NameValuePair[] params = new NameValuePair[20];

		params[0] = new BasicNameValuePair("method", "sonhoo.orders.add");
		String time = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("uid",
				ImageUtils.getPref(this, "uid"));

		StringBuffer productIds = new StringBuffer("");
		StringBuffer quantitys = new StringBuffer("");
		StringBuffer remarks = new StringBuffer("");
		String content = remarkInput.getText().toString().trim();

		int total = products.size();

		for (int i = 0; i < total; i++) {
			Product product = products.get(i);
			productIds.append(product.getBrand() + ",");
			quantitys.append(product.getOnSaleStatus() + ",");
			// The same remark text is attached to every product as "brand||text##".
			remarks.append(product.getBrand() + "||" + content + "##");
		}
		// This removes the second-to-last character, the first '#' of the final "##". For example,
		// "11||hi##12||hi##" becomes "11||hi##12||hi#".
		remarks.deleteCharAt(remarks.length() - 2);
		// The trailing comma is dropped, so ids 11 and 12 become "11,12".
		productIds.deleteCharAt(productIds.length() - 1);
		quantitys.deleteCharAt(quantitys.length() - 1);

		params[4] = new BasicNameValuePair("product_id", productIds.toString());
		params[5] = new BasicNameValuePair("quantity", quantitys.toString());
		params[6] = new BasicNameValuePair("num", itemCount + "");
		params[7] = new BasicNameValuePair("province",
				ImageUtils.getPref(this, "set_province"));
		params[8] = new BasicNameValuePair("city",
				ImageUtils.getPref(this, "set_city"));
		params[9] = new BasicNameValuePair("county",
				ImageUtils.getPref(this, "set_area"));
		params[10] = new BasicNameValuePair("post",
				ImageUtils.getPref(this, "set_postcode"));
		params[11] = new BasicNameValuePair("address",
				ImageUtils.getPref(this, "set_address"));
		params[12] = new BasicNameValuePair("name",
				ImageUtils.getPref(this, "set_name"));
		params[13] = new BasicNameValuePair("phone",
				ImageUtils.getPref(this, "set_phone"));
		params[14] = new BasicNameValuePair("mobile",
				ImageUtils.getPref(this, "set_mobile"));
		params[15] = new BasicNameValuePair("email",
				ImageUtils.getPref(this, "set_email"));

		List<NameValuePair> list = (RequestSigner.buildSignedList(params));

		// pay_type, delivery and content are added to the list returned by buildSignedList; they
		// are not part of the array passed to it.
		list.add(new BasicNameValuePair("pay_type", payType));

		// delivery: 0 = any day, 2 = holidays, 1 = workdays
		int delivery = 0;
		// The checks run in order, so the last checked radio wins. With none checked, delivery
		// stays 0.
		if (allDayRadio.isChecked()) {
			delivery = 0;
		}
		if (holidayRadio.isChecked()) {
			delivery = 2;
		}
		if (workdayRadio.isChecked()) {
			delivery = 1;
		}

		list.add(new BasicNameValuePair("delivery", delivery + ""));

		// The content parameter is sent only when the remark is not blank after trimming.
		if (!content.equals("")) {
			list.add(new BasicNameValuePair("content", remarks.toString()));
		}

		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; the product list from "cart_to_order" replaces
		// the initial empty list.
		products = bundle.getParcelableArrayList("cart_to_order");
		cbuy = bundle.getBoolean("CBUY");
		// Views must be bound before setDropDownStyle and loadAddress use them.
		initViews();
		listView.setDropDownStyle(false);
		loadAddress();
		scrollView.scrollTo(0, 0);
	}

	private void loadAddress() {
		// The progress dialog is shown only with a stored uid, when the address request is sent.
		if (!ImageUtils.getPref(this, "uid").equals("")) {
			showProgress(1, "正在加载中,请稍等...", httpClient);
			// The client is created on the first request and reused afterwards.
			if (httpClient == null) {
				httpClient = new AsyncHttpClient();
			}
			httpClient.post("https://api.shop.example/api/get",
					buildAddressParams(), new CartOrderHttpHandler(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets total to the goods sum only. The freight and pay-amount views keep their old text
		// until the next freight reply.
		calculateTotal();
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Does nothing without a stored province. It builds a new request helper each time and sends
	 * the reply to submitCallback.
	 */
	private void requestFreight() {
		if (!ImageUtils.getPref(this, "set_province").equals("")) {
			requestHelper = createRequestHelper();
			requestHelper.sendRequest(buildFreightParams(),
					"https://api.shop.example/api/get", submitCallback);
		}
	}

	/**
	 * Like buildOrderParams, this needs at least one product, or the trailing-comma removal fails
	 * on an empty buffer.
	 */
	private List<NameValuePair> buildFreightParams() {
		NameValuePair[] params = new NameValuePair[20];

		params[0] = new BasicNameValuePair("method",
				"sonhoo.product.freight.get");
		String time = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		StringBuffer productIds = new StringBuffer("");
		StringBuffer quantitys = new StringBuffer("");

		int total = products.size();

		for (int i = 0; i < total; i++) {
			Product product = products.get(i);
			productIds.append(product.getBrand() + ",");
			quantitys.append(product.getOnSaleStatus() + ",");
		}
		productIds.deleteCharAt(productIds.length() - 1);
		quantitys.deleteCharAt(quantitys.length() - 1);

		params[3] = new BasicNameValuePair("product_id", productIds.toString());
		params[4] = new BasicNameValuePair("province",
				ImageUtils.getPref(this, "set_province"));
		params[5] = new BasicNameValuePair("city",
				ImageUtils.getPref(this, "set_city"));
		params[6] = new BasicNameValuePair("quantity", quantitys.toString());

		return RequestSigner.buildSignedList(params);
	}

	/**
	 * Returns RequestParams for the AsyncHttpClient post in loadAddress, while the other builders
	 * return lists for the request helper.
	 */
	public RequestParams buildAddressParams() {
		NameValuePair[] params = new NameValuePair[20];

		params[0] = new BasicNameValuePair("method",
				"sonhoo.address.receive.get");
		String time = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", time);
		params[3] = new BasicNameValuePair("uid",
				ImageUtils.getPref(this, "uid"));

		return RequestSigner.buildSignedParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode. RESULT_OK means an address was picked,
		// so the freight of a not yet ordered list is fetched again; 6 empties the product list.
		switch (resultCode) {
		case RESULT_OK:
			scrollView.scrollTo(0, 0);
			refreshAddressView();
			if (products.size() > 0) {
				showProgressWithRequest(0, "正在加载中,请稍等...", requestHelper);
				requestFreight();
			}
			break;
		case 6:
			// This path reads data.getExtras(), so a result of 6 must come with an Intent. After
			// clearing the list, calculateTotal shows a total of 0.
			Bundle bundle = data.getExtras();
			products.clear();
			adapter.notifyDataSetChanged();
			calculateTotal();
			refreshAddressView();
			break;
		}
	}

	/**
	 * Lists the order's products with name, quantity and line amount, which is price times
	 * quantity.
	 */
	class CartOrderAdapter extends BaseAdapter {
		final Cart_OrderActivity activity = Cart_OrderActivity.this;

		private CartOrderAdapter() {
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse the holder.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_cart_order, null);

				holder = new ViewHolder();

				holder.productNameView = (TextView) convertView
						.findViewById(R.id.tv_productname);
				holder.amountView = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.quantityEdit = (EditText) convertView
						.findViewById(R.id.et_cartnum);

				holder.addButton = (ImageButton) convertView
						.findViewById(R.id.imagebt_add);
				holder.cutButton = (ImageButton) convertView
						.findViewById(R.id.imagebt_cut);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Product product = products.get(position);
			holder.productNameView.setText(product.getCategory());
			holder.quantityEdit.setText(product.getOnSaleStatus() + "");
			holder.amountView.setText("￥" + product.getPrice()
					* product.getOnSaleStatus());

			// New listeners are attached on every bind with the current product and position, so a
			// recycled row acts on the product it now shows.
			holder.addButton.setOnClickListener(new IncreaseQuantityListener(
					this, product, position));
			holder.cutButton.setOnClickListener(new DecreaseQuantityListener(
					this, product, position));

			return convertView;
		}

		private class ViewHolder {
			TextView productNameView;
			EditText quantityEdit;
			TextView amountView;
			ImageButton addButton;
			ImageButton cutButton;
		}

	}

}

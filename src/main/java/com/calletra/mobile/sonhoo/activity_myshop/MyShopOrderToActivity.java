/*
 * Shows an order-confirmation screen for a cart of products passed in through the launching intent
 * and submits that cart as one order to the remote API. onCreate reads the products, initApp binds
 * the views and the list adapter, and updateTotal and updateAddress redraw the price sum and the
 * customer/address block whenever the data changes. submitOrder checks that a customer, an address
 * and at least one product exist, then sends the signed parameters from buildOrderParams with
 * requestCallback. handleOrderResult parses the reply, empties the cart on success and opens a
 * result page. The static customer and pendingAddress fields are public; onResume moves
 * pendingAddress into address and clears it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.model.SetAddress;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopOrderToActivity extends BaseSonhooActivity implements
		View.OnClickListener {
	private RelativeLayout mainLayout;
	private ScrollView scrollView;
	/**
	 * The adapter reads the products field on every call, so the list that onCreate assigns later
	 * is still the one it shows.
	 */
	CartAdapter adapter = new CartAdapter();
	private TextView sumText;
	private TextView addressText;
	private EditText remarkEdit;
	private Button affirmButton;
	/**
	 * Static, so it outlives this instance until onDestroy clears it; submitOrder needs it
	 * non-null and updateAddress reads it whenever address is set.
	 */
	public static Customer customer;
	double totalPrice;
	private ImageView refreshImage;
	public SetAddress address;

	List<Product> products = new ArrayList<Product>();
	private RelativeLayout addressLayout;
	private DropDownListView cartListView;
	/**
	 * Recomputed by updateTotal as the sum of all row quantities.
	 */
	int totalCount = 0;
	/**
	 * After updateTotal this equals the number of rows, e.g. 3 products leave i at 2 and then add
	 * 1, giving 3; it is sent as "num".
	 */
	int orderCount = 1;
	/**
	 * Read once in onResume and set back to null there, so each pending address is applied only
	 * once.
	 */
	public static SetAddress pendingAddress;

	Handler orderHandler = new OrderToResultHandler(this);
	Handler errorHandler = new OrderToErrorHandler(this);

	ResultCallback requestCallback = new OrderToRequestListener(this);

	private void initApp() {

		mainLayout = (RelativeLayout) findViewById(R.id.relative_1);
		scrollView = (ScrollView) findViewById(R.id.scrollR);
		sumText = (TextView) findViewById(R.id.tv_sum);
		addressText = (TextView) findViewById(R.id.tv_address);
		remarkEdit = (EditText) findViewById(R.id.et_content);
		affirmButton = (Button) findViewById(R.id.bt_affirm);
		 refreshImage = (ImageView) findViewById(R.id.imageView_refresh);
		addressLayout = (RelativeLayout) findViewById(R.id.relative_Address);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("确认订单");
		resetTitle();
		addressLayout.setOnClickListener(this);
		affirmButton.setOnClickListener(this);

		cartListView = (DropDownListView) findViewById(R.id.listview);
		cartListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Both calls write into sumText, addressText and cartListView, so they must run after the
		// views above are bound.
		updateTotal();
		updateAddress();
	}

	/**
	 * A "response_code" of "1" is success and "0" shows the server's sub_msg; any other code only
	 * hides the loading dialog. "result" is read before the code is checked, so a reply without it
	 * goes to the catch branch. For freight 0, offer 5 and amount 100 the page text is "订单编号:…", a
	 * new line, "免运费", tabs, "   优惠:￥5.0", then "商品总价格:￥100.0" on its own line.
	 */
	protected void handleOrderResult(String result) {

		hideLoading();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject rs = json.getJSONObject("result");
			// get returns the raw value, so only a string "1" matches here; a JSON number 1 is not
			// equal to the string.
			if (json.get("response_code").equals("1")) {
				products.clear();
				adapter.notifyDataSetChanged();
				JSONObject orderInfo = rs.getJSONObject("order");
				double amount = 0;
				double offer;
				double freight;
				freight = orderInfo.getDouble("freight");
				freight += 0.0D;
				offer = orderInfo.getDouble("offer");
				offer += 0.0D;
				amount = orderInfo.getDouble("amount");
				StringBuffer buffer = new StringBuffer("");
				// Set before the result page opens, marking on the shared app object that an order
				// went through.
				app.orderSubmitted = true;
				buffer.append("订单编号:" + orderInfo.getString("orderno")
						+ "\n");
				// Only a freight of zero or less is shown as free shipping. Any positive freight is
				// shown as an amount.
				if (freight <= 0) {
					buffer.append("免运费\t\t");
				} else {
					buffer.append("运费:￥" + freight);
				}
				buffer.append("   优惠:￥" + offer).append(
						"\n商品总价格:￥" + amount);
				openSuccessPage("下单结果", buffer.toString());
			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", rs.getString("sub_msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The order may already exist on the server, so the message sends the user to the
			// order list instead of offering a retry.
			showToast("温馨提示！", "下单结果无法读取，请到订单列表确认订单是否已提交");
		}
	}

	/**
	 * Each row adds its getOnSaleStatus value (also sent as "quantity") to the count and that
	 * value times the price to the total. Rows with values 2 and 1 at prices 10.0 and 5.5 give
	 * totalCount 3, totalPrice 25.5 and the text "￥25.5".
	 */
	final void updateTotal() {
		totalCount = 0;
		totalPrice = 0;
		int count = products.size();
		for (int i = 0; i < count; i++) {
			Product p = products.get(i);
			totalCount += p.getOnSaleStatus();
			totalPrice += p.getOnSaleStatus() * p.getPrice();
			orderCount = i;
		}
		orderCount += 1;
		sumText.setText("￥" + totalPrice);
	}

	/**
	 * Builds the HTML block from customer.getSource(), the receiver name and a contact number,
	 * then province, city, area and address joined with no separator.
	 */
	private void updateAddress() {
		if (address != null) {
			String addressTopic = address.getName();
			String tMoblie = address.getMobile();
			// Mobile is preferred; the phone number is shown only when mobile is null or empty.
			if ((tMoblie == null) || (tMoblie.equals(""))) {
				tMoblie = address.getPhone();
			}
			String orderSourceHtml = "<font face='HelveticaNeue-CondensedBold'  color='#797878'>"
					+ "客户:"
					+ "</font>"
					+ "<font face='HelveticaNeue-CondensedBold' color=#000000>"
					+ customer.getSource() + "\t" + "</font>" + "<br></br>"
					+ "<font face='HelveticaNeue-CondensedBold'  color='#797878'>"
					+ "收货人:"
					+ "</font>"
					+ addressTopic
					+ "\t"
					+ tMoblie
					+ "<br></br>"
					+ "<font face='HelveticaNeue-CondensedBold'  color='#797878'><small>"
					+ "收货地址:"
					+ "</small></font> "
					+ "<font face='HelveticaNeue-CondensedBold' color='#000000'><small>:"
					+ address.getProvince() + address.getCity() + address.getArea()
					+ address.getAddress() + "</small></font> ";
			addressText.setText(Html.fromHtml(orderSourceHtml));
		} else {
			addressText.setText("请您去选择客户");
		}
		// Runs in both branches, so the list height is recalculated after every refresh from
		// onResume or onActivityResult.
		ListViewUtils.setListViewHeight(cartListView);
	}

	private void submitOrder() {
		if ((address != null) && (customer != null)) {
			if (products.size() < 1) {
				showToast("温馨提示！", "下单产品为空");
			} else {
				// A fresh helper is made for each submission and handed to the progress dialog
				// along with the request.
				requestHelper = createRequestHelper();
				showProgressWithRequest(0, "正在加载中,请稍等...",
						requestHelper);
				requestHelper.sendRequest(buildOrderParams(),
						"https://api.shop.example/api/get", requestCallback);
			}
		} else {
			showToast("温馨提示！", "请选择客户");
		}
	}

	/**
	 * Product ids and quantities are joined into parallel comma lists, e.g. ids 11 and 12 with
	 * quantities 2 and 1 give "11,12" and "2,1". The trailing comma is cut with deleteCharAt,
	 * which needs at least one product; submitOrder checks this before calling.
	 */
	private List<NameValuePair> buildOrderParams() {
		String method = "sonhoo.o2o.order.add";
		// fixed-size slot array; the unused trailing slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		pairs[4] = new BasicNameValuePair("cid", customer.getCustomerName());
		StringBuffer ids = new StringBuffer("");
		StringBuffer qtys = new StringBuffer("");
		String remark = remarkEdit.getText().toString().trim();
		int count = products.size();
		for (int i = 0; i < count; i++) {
			Product p = products.get(i);
			ids.append(p.getBrand() + ",");
			qtys.append(p.getOnSaleStatus() + ",");
		}
		ids.deleteCharAt(ids.length() - 1);
		qtys.deleteCharAt(qtys.length() - 1);
		pairs[5] = new BasicNameValuePair("product_id", ids.toString());
		pairs[6] = new BasicNameValuePair("quantity", qtys.toString());
		pairs[7] = new BasicNameValuePair("num", orderCount + "");
		pairs[8] = new BasicNameValuePair("province", this.address.getProvince());
		pairs[9] = new BasicNameValuePair("city", this.address.getCity());
		pairs[10] = new BasicNameValuePair("county", this.address.getArea());
		pairs[11] = new BasicNameValuePair("post", "");
		pairs[12] = new BasicNameValuePair("address", this.address.getAddress());
		pairs[13] = new BasicNameValuePair("name", this.address.getName());
		pairs[14] = new BasicNameValuePair("phone", this.address.getPhone());
		pairs[15] = new BasicNameValuePair("mobile", this.address.getMobile());
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		// The remark is added after buildSignedList returns, so it is not among the pairs passed
		// to the signer, and it is sent only when the trimmed text is not empty.
		if (!remark.equals("")) {
			params.add(new BasicNameValuePair("content", AppUtils
					.getTrimmedText(remarkEdit)));
		}
		return params;
	}

	/**
	 * One row per product, reading the outer products list directly; rows are recycled through a
	 * ViewHolder stored in the view's tag.
	 */
	class CartAdapter extends BaseAdapter {
		final MyShopOrderToActivity activity;

		private CartAdapter() {
			activity = MyShopOrderToActivity.this;
		}

		public int getCount() {
			return products.size();
		}

		public Object getItem(int position) {
			return products.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_cart_order, null);
				holder = new ViewHolder();
				holder.productName = ((TextView) convertView
						.findViewById(R.id.tv_productname));
				holder.amountText = ((TextView) convertView
						.findViewById(R.id.tv_amount));
				holder.countEdit = ((EditText) convertView
						.findViewById(R.id.et_cartnum));
				holder.addButton = ((ImageButton) convertView
						.findViewById(R.id.imagebt_add));
				holder.cutButton = ((ImageButton) convertView
						.findViewById(R.id.imagebt_cut));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Product p = products.get(position);
			// The row title comes from getCategory and the count box from getOnSaleStatus; the
			// amount is price times that value.
			holder.productName.setText(p.getCategory());
			holder.countEdit.setText(p.getOnSaleStatus() + "");
			holder.amountText.setText("￥"
					+ (p.getPrice() * p.getOnSaleStatus()));

			// New listeners are attached on every bind, so a recycled row acts on its current
			// product and position, not on the product it showed before.
			holder.addButton.setOnClickListener(new ProductIncreaseClickListener(
					this, p, position));

			holder.cutButton.setOnClickListener(new ProductDecreaseClickListener(
					this, p, position));

			return convertView;
		}

		private class ViewHolder {
			TextView productName;
			TextView amountText;
			EditText countEdit;
			ImageButton addButton;
			ImageButton cutButton;

			private ViewHolder() {
			}
		}
	}

	/**
	 * Branches on resultCode, not requestCode. RESULT_OK scrolls to the top and redraws the
	 * address; code 6 empties the cart, resets the sum to "￥0.0" and redraws the address.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			scrollView.scrollTo(0, 0);
			updateAddress();
			break;
		case 6:
			data.getExtras();
			products.clear();
			adapter.notifyDataSetChanged();
			updateTotal();

			updateAddress();
			break;
		}
	}

	/**
	 * Two separate checks, so a view could in principle trigger both; the address row opens the
	 * customer list for a result with request code 0.
	 */
	public void onClick(View v) {
		if (v == affirmButton) {
			if ((products == null) || (products.size() < 1)) {
				showToast("温馨提示！", "请您去选择产品");
			} else {
				submitOrder();
			}

		}
		if (addressLayout == v) {
			Intent intent = new Intent(this, MyCustomerMlistActivity.class);
			intent.putExtra("product_id", MyCustomerMlistActivity.modeOrder);
			startActivityForResult(intent, 0);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_order_to);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras, and products must be replaced before initApp so the
		// adapter and first total use the passed cart.
		products = bundle.getParcelableArrayList("cart_to_order");
		initApp();

		this.cartListView.setDropDownStyle(false);
		this.scrollView.scrollTo(0, 0);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static so a later order screen does not start with this one's
		// customer.
		customer = null;
	}

	protected void onResume() {
		super.onResume();

		// Applying the pending address before updateAddress lets a newly chosen address show as
		// soon as the screen returns.
		if (pendingAddress != null) {
			this.address = pendingAddress;
			pendingAddress = null;
		}
		updateTotal();
		updateAddress();
		scrollView.scrollTo(0, 0);
	}
}

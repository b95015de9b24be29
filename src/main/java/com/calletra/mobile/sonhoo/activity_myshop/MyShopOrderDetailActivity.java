/*
 * Shows one shop order's details. It reads an order number and an optional parcelled Order from
 * its intent, then either shows that Order directly or fetches it over signed HTTP posts, and
 * fillOrder copies the JSON reply into the shared order field. refreshViews builds the HTML info
 * blocks, computes the pay amount and shows buttons according to the current user's getOrderCount
 * value, while ProductAdapter lists order.getProducts() live. Button clicks open price, task,
 * courier or product screens, and their results come back through onActivityResult or, via the
 * static refreshPending and pendingOrder pair, through onResume. initViews must run before any
 * refresh, since refreshViews writes to the views it looks up.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooOrderCommentActivity;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.SonhooUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopOrderDetailActivity extends BaseSonhooActivity implements
		View.OnClickListener {
	/**
	 * This static pair is shared across instances: when refreshPending is true, the next onResume
	 * replaces order with pendingOrder and clears the flag, so the swap happens only once.
	 */
	public static boolean refreshPending;
	public static Order pendingOrder;
	private String orderNo;
	private TextView orderInfoView;
	private TextView amountView;
	private TextView customerView;
	private TextView mobileView;
	private TextView flagView;
	private ListView productList;
	private Button deleteButton;
	private Button updateButton;
	private Button addButton;
	private ScrollView scrollView;
	private ProductAdapter productAdapter;
	/**
	 * Read from the "product_id" extra and defaulting to ShopItem.TYPE_ALL; only
	 * ShopItem.TYPE_PENDING changes the path onCreate takes.
	 */
	private int sourceType;
	private Order intentOrder;
	/**
	 * When this is set and intentOrder is also present, refreshViews hides the update button
	 * whatever the user's role.
	 */
	private String taskNo;

	/**
	 * Starts as an empty Order and is replaced whole by onCreate, onResume or a price result;
	 * ProductAdapter always reads the current instance.
	 */
	Order order = new Order();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_order_detail);
		Intent myIntent = getIntent(); // gets the previously created intent
		sourceType = myIntent.getIntExtra("product_id", ShopItem.TYPE_ALL);
		taskNo = myIntent.getStringExtra(MyShopOrderTaskListActivity.uidExtraKey);
		orderNo = myIntent.getStringExtra("orderno");
		intentOrder = myIntent.getParcelableExtra("Order");
		initViews();

		// A pending-source order arrives complete in the intent, so it is shown with no network
		// call. Other sources fetch the user first when none is cached, and otherwise fetch the
		// order itself.
		if (sourceType == ShopItem.TYPE_PENDING) {
			order = intentOrder;
			refreshViews();
		} else {
			if (app.getUserInfo() == null) {
				loadUserInfo();
			} else {
				loadOrder();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshViews, so a later resume does not apply the same order
		// again.
		if (refreshPending && productList != null) {
			order = pendingOrder;
			refreshPending = false;
			refreshViews();
		}
	}

	/**
	 * Copies the reply's nested "order" object into the order field. A missing key or wrong type
	 * throws JSONException, which shows the toast and skips refreshViews, leaving order with
	 * whatever fields were set before the failure.
	 */
	void fillOrder(JSONObject orderJson) {
		try {
			orderJson = orderJson.getJSONObject("order");
			order.setOrderId(orderJson.getString("orderno"));
			order.setTotalPrice(orderJson.getDouble("amount"));
			order.setDiscountAmount(orderJson.getDouble("offer"));
			order.setFreight(orderJson.getDouble("freight"));
			order.setRemark(orderJson.getString("addtime"));
			order.setPayStatus(orderJson.getInt("flag"));
			order.setShipStatus(orderJson.getInt("send_flag"));
			// The "addrress" text is split later by refreshViews on the full-width comma into
			// address and customer parts.
			order.setEvaluation(orderJson.getString("addrress"));
			order.setReturnReason(orderJson.getString("buyer"));

			order.setInvoiceType(AppUtils.cleanString(orderJson.getString("sell_uid")));
			order.setInvoiceNo(AppUtils.cleanString(orderJson.getString("sell_username")));
			order.setInvoiceContent(AppUtils.cleanString(orderJson.getString("send_uid")));
			order.setInvoiceTitle(AppUtils.cleanString(orderJson.getString("send_username")));

			order.setPayMethod(AppUtils.cleanString(orderJson.getString("content")));
			List<Product> products = new ArrayList<Product>();
			JSONArray productArray = orderJson.getJSONArray("products");
			int length = productArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject productJson = productArray.getJSONObject(i);
				Product product = new Product();
				// product_id, picture and quantity are stored through setBrand, setSpecification
				// and setOnSaleStatus. ProductClickListener passes getBrand on as the product id,
				// and the adapter loads getSpecification as the image URL and shows
				// getOnSaleStatus as the quantity.
				product.setBrand(productJson.getString("product_id"));
				product.setCategory(productJson.getString("productname"));

				product.setSpecification(productJson.getString("picture"));
				product.setPrice(productJson.getDouble("price"));
				product.setOnSaleStatus(productJson.getInt("quantity"));
				product.setMaxOrderQty(productJson.getInt("israting"));
				products.add(product);
			}
			// The list is attached only after every element has parsed, so a bad element leaves
			// the previous product list in place.
			order.setProducts(products);
			refreshViews();

		} catch (JSONException e) {
			e.printStackTrace();
			showToast("温馨提示！", "订单数据加载失败");
		}
	}

	private void initViews() {
		flagView = (TextView) findViewById(R.id.tv_flag);
		productList = (ListView) findViewById(R.id.listview);
		orderInfoView = (TextView) findViewById(R.id.tv_orderinfo);
		customerView = (TextView) findViewById(R.id.tv_customer);
		amountView = (TextView) findViewById(R.id.tv_amount);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		titleView = (TitleView) findViewById(R.id.title);
		addButton = (Button) findViewById(R.id.bt_add);
		deleteButton = (Button) findViewById(R.id.bt_delete);
		updateButton = (Button) findViewById(R.id.bt_update);
		scrollView = (ScrollView) findViewById(R.id.scrcoll_R1);
		// Hidden until refreshViews has filled the content. The update and delete buttons also
		// start hidden and are shown only by role checks.
		scrollView.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		productAdapter = new ProductAdapter();
		productList.setAdapter(productAdapter);
		resetTitle();
		titleView.setTitle("订单详情");
		bindClickListeners();
	}

	private void bindClickListeners() {
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		mobileView.setOnClickListener(this);
	}

	Handler detailHandler = new MyShopOrderDetailHandler(this);

	Handler priceHandler = new MyShopOrderUserInfoHandler(this);

	Handler messageHandler = new MyShopOrderCloseHandler(this);

	/**
	 * Fetches the order for orderNo using the signed sonhoo.o2o.order.get parameters from initApp;
	 * showProgress receives the same client that sends the request.
	 */
	final void loadOrder() {
		showProgress(1, "正在加载中,请稍等...", httpClient);
		MyShopOrderDetailHttpHandler handler = new MyShopOrderDetailHttpHandler(
				this);
		httpClient.post("https://api.shop.example/api/get", initApp(), handler);
	}

	private void refreshViews() {
		// Example: an evaluation of "A，B 138" yields paths ["A", "B 138"]. The customer line shows
		// getReturnReason plus "B 138", the address line shows "A", and the split on spaces below
		// puts "138" into mobileView. With no full-width comma, the single element serves as both
		// the address and the customer part.
		String[] paths = order.getEvaluation().split("，");
		for (int i = 0; i < paths.length; i++) {
		}
		if (paths.length > 0) {
			// customer
			String text = "<font face='HelveticaNeue-CondensedBold'"
					+ "size=22 color='#000000'>" + "客户:"
					+ order.getReturnReason() + "\t" + paths[paths.length - 1]
					+ "</font>"
					+ "<br></br>"
					+ "<font face='HelveticaNeue-CondensedBold' "
					+ "size=17 color='#000000'>" + "收货地址:</font> "
					+ "<font face='HelveticaNeue-CondensedBold' "
					+ "size=17 color='#000000'>" + paths[0] + "</font> ";
			customerView.setText(Html.fromHtml(text));
			String[] phone = paths[paths.length - 1].split(" ");
			mobileView.setText(phone[phone.length - 1]);
		} else {
			customerView.setText("客户收货地址:" + order.getEvaluation());
		}

		// The order number comes from the intent's orderNo, not from order.getOrderId. getRemark
		// holds the add time, getInvoiceNo holds sell_username, and AppUtils.getDeliveryStatusText
		// turns getShipStatus into text.
		String text = "<font face='HelveticaNeue-CondensedBold'"
				+ "size=16 color='#797878'>" + "订单编号:</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>" + orderNo + "</font> <br></br>"
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#797878'>" + "下单时间:</font>"
				+ " <font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>" + order.getRemark()
				+ "</font> <br></br>" + "<font "
				+ "face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#797878'>" + "业务员:</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>" + order.getInvoiceNo()
				+ "</font> <br></br>" + "<font "
				+ "face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#797878'>" + "送货状态:</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=18 color='#FF0000'>"
				+ AppUtils.getDeliveryStatusText(order.getShipStatus()) + "</font> "
				+ "<br></br>" + "<font "
				+ "face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#797878'>" + "业务员留言:</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>"
				+ AppUtils.cleanString(order.getPayMethod()) + "</font> ";

		orderInfoView.setText(Html.fromHtml(text));

		// Adds the total and freight first, then combines that sum with the discount amount, all
		// through AppUtils.add2. The result is stored back on order so that screens receiving the
		// Order parcel see it.
		double payAmount = AppUtils.add2(
				AppUtils.add2(order.getTotalPrice(), order.getFreight()),
				order.getDiscountAmount());
		order.setPayAmount(payAmount);
		amountView.setText("￥" + payAmount);
		productAdapter.notifyDataSetChanged();
		ListViewUtils.setListViewHeight(productList);
		if (!AppUtils.isEmpty(order.getInvoiceTitle()))
			addButton.setText("派送员:" + order.getInvoiceTitle());
		// Every call resets the courier button's look and hides both action buttons, so each
		// refresh starts from the same baseline before the role branches adjust it.
		addButton.setBackgroundResource(R.drawable.bg_grayhint);
		addButton.setTextColor(colorBlack);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		// The user's getOrderCount value selects the controls. TYPE_PENDING users get the update
		// button only when SonhooUtils.isValidStatus accepts the ship status. TYPE_ALL users get
		// an unclickable courier button, plus the price button for pending orders only. TYPE_PAID
		// or VIP users can assign a courier when none is set, edit the price and close pending
		// orders, and see the update button for active orders.
		if (app.getUserInfo() == null) {
			// No current user is loaded yet, so no role-specific controls are shown.
		} else if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_PENDING) {
			addButton.setVisibility(View.GONE);
			updateButton.setText("拍照送货单");
			if (SonhooUtils.isValidStatus(order.getShipStatus()))
				updateButton.setVisibility(View.VISIBLE);
		} else if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_ALL) {
			addButton.setClickable(false);
			if (SonhooUtils.isOrderPending(order)) {
				updateButton.setVisibility(View.VISIBLE);
				updateButton.setText("修改价格");
			}
		} else if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_PAID
				|| SonhooUtils.isVip(this)) {
			updateButton.setVisibility(View.VISIBLE);
			if (AppUtils.isEmpty(order.getInvoiceTitle())) {
				addButton.setText("增加派送员");
				addButton.setTextColor(colorWhite);
				addButton.setBackgroundResource(R.drawable.bt_message_up);
			}

			if (SonhooUtils.isOrderPending(order)) {
				addButton.setTextColor(colorWhite);
				addButton.setBackgroundResource(R.drawable.bt_message_up);
				updateButton.setText("修改价格");
				deleteButton.setVisibility(View.VISIBLE);
			} else if (SonhooUtils.isOrderActive(order, this)) {
				updateButton.setVisibility(View.VISIBLE);
				addButton.setClickable(false);
			}
		}
		// Runs after the role branches so that it overrides them: a screen opened from a task with
		// an Order parcel never shows the update button.
		if (!AppUtils.isEmpty(taskNo) && intentOrder != null)
			updateButton.setVisibility(View.GONE);
		// Shown last, so the layout hidden in initViews appears only once it is filled.
		scrollView.setVisibility(View.VISIBLE);
	}


	/**
	 * Posts the sonhoo.o2o.order.close parameters for orderNo, and the reply goes to
	 * MyShopOrderDetailAltHttpHandler.
	 */
	private void reloadOrder() {
		showProgress(1, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shop.example/api/get", buildCloseOrderParams(),
				new MyShopOrderDetailAltHttpHandler(this));

	}

	private void loadUserInfo() {
		// Uses its own AsyncHttpClient rather than httpClient and passes that client to
		// showProgress for this request.
		AsyncHttpClient client = new AsyncHttpClient();
		showProgress(1, "正在加载中,请稍等...", client);
		client.post("https://api.shop.example/api/get", buildUserInfoParams(), new MyShopOrderDetailRawHttpHandler(this));
	}

	private RequestParams buildUserInfoParams() {
		// Only the leading slots are filled; the remaining entries stay null when passed to
		// RequestSigner.buildSignedParams.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.user.info.get");
		String timContainer = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timContainer);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(params);
	}

	/**
	 * Needs orderNo to have been read from the intent by onCreate first; array slots after index 4
	 * stay null.
	 */
	public RequestParams initApp() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.o2o.order.get");
		String timContainer = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timContainer);
		params[3] = new BasicNameValuePair("orderno", orderNo);
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(params);
	}

	@Override
	public void onPositiveButtonClicked(int ecode) {
		// Only code 40 triggers the close request; any other confirmed code does nothing here.
		if (ecode == 40) {
			reloadOrder();

		}
	}

	public RequestParams buildCloseOrderParams() {
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.o2o.order.close");
		String timContainer = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timContainer);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[4] = new BasicNameValuePair("orderno", orderNo);
		return RequestSigner.buildSignedParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK carries an edited product, and its getStockCount gives the list index it
		// replaces, so that index must fall inside order.getProducts(). data must be non-null in
		// all three handled branches.
		if (resultCode == RESULT_OK) {
			Product returnedProduct = data.getParcelableExtra("product");
			order.getProducts().set(returnedProduct.getStockCount(),
					returnedProduct);
			productAdapter.notifyDataSetChanged();
		} else if (resultCode == ShopItem.TYPE_PENDING) {
			addButton.setText("派送员:"
					+ data.getStringExtra("product_id"));
		} else if (resultCode == MyShopOrderPriceActivity.priceResultCode) {
			// The price screen returns the whole updated Order. Only the amount label is refreshed
			// here, and the product list reads from the new instance on its next redraw.
			order = data.getParcelableExtra("Order");
			amountView.setText("￥" + order.getPayAmount());

		}
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			Intent intent = new Intent(this, MyYgListActivity.class);
			intent.putExtra("orderno", orderNo);
			startActivityForResult(intent, 0);
		}
		if (v == updateButton) {
			// refreshViews makes updateButton visible only when user info is loaded, so
			// getUserInfo is non-null here. TYPE_PENDING users open the task screen, active orders
			// open the check screen, and every other case opens the price editor for a result.
			if (app.getUserInfo().getOrderCount() == ShopItem.TYPE_PENDING) {
				Intent intent = new Intent(this, MyShopOrderTaskActivity.class);
				intent.putExtra("product_id", true);
				intent.putExtra("Order", order);
				startActivity(intent);
			} else 	if(SonhooUtils.isOrderActive(order, this)){
				Intent intent = new Intent(this,
						MyShopOrderTaskCheckActivity.class);
				intent.putExtra("Order", order);
				intent.putExtra("product_id", true);
				startActivity(intent);

			}else {
				Intent intent = new Intent(this, MyShopOrderPriceActivity.class);
				intent.putExtra("Order", order);
				startActivityForResult(intent, 0);
			}
		}
		if (v == deleteButton) {
			// The answer to this confirmation arrives through onPositiveButtonClicked.
			showOkCancelDialog("温馨提示！", "确定关闭该订单吗?");
		}
		if (v == mobileView) {
			// Dials the number that refreshViews extracted into mobileView.
			AppUtils.dial(this, mobileView.getText().toString().trim());
		}
	}

	/**
	 * Reads order.getProducts() on every call instead of holding a copy, so swapping order and
	 * calling notifyDataSetChanged is enough to redisplay the list.
	 */
	private class ProductAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return order.getProducts().size();
		}

		@Override
		public Object getItem(int position) {
			return order.getProducts().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// Row views are recycled. The holder is created once per inflated row and reused
			// through the view tag, so every field below must be rebound each time.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_order_product, null);
				holder = new ProductViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_productname);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.quantityView = (TextView) convertView
						.findViewById(R.id.tv_quanlity);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.commentButton = (Button) convertView
						.findViewById(R.id.bt_comment);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			Product product = order.getProducts().get(position);
			// The comment button is hidden for every row.
			holder.commentButton.setVisibility(View.GONE);
			String text = "";
			holder.nameView.setText(product.getCategory());
			text = "￥" + product.getPrice();
			holder.priceView.setText(text);
			holder.quantityView.setText("数量:" + product.getOnSaleStatus());

			UrlImageViewHelper.setUrlDrawable(holder.imageView,
					product.getSpecification(),
					R.drawable.to_load);
			// New listeners capture this row's product, so a recycled view never opens the
			// previous row's item.
			holder.commentButton.setOnClickListener(new CommentClickListener(
					product));
			holder.imageView
					.setOnClickListener(new ProductClickListener(product));
			return convertView;
		}

		private class ProductViewHolder {
			TextView nameView;
			TextView priceView;
			TextView quantityView;
			ImageView imageView;
			Button commentButton;
		}
	}

	/**
	 * Opens the comment screen for one product. A RESULT_OK reply then replaces a list entry
	 * through onActivityResult.
	 */
	private class CommentClickListener implements View.OnClickListener {
		Product product;

		public CommentClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyShopOrderDetailActivity.this,
					SonhooOrderCommentActivity.class);
			intent.putExtra("product", product);
			MyShopOrderDetailActivity.this.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Opens the product detail screen, passing the stored getBrand value as the product_id extra.
	 */
	private class ProductClickListener implements View.OnClickListener {
		Product product;

		public ProductClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyShopOrderDetailActivity.this,
					Product_detailActivity.class);
			intent.putExtra("product_id", product.getBrand());
			MyShopOrderDetailActivity.this.startActivity(intent);

		}
	}
}

/*
 * Shows the signed-in buyer's orders as a paged, pull-to-refresh list, with a popup that filters
 * by order status and shows a count badge per status. Requests built by initApp go out through
 * reloadOrders and loadOrderCount, and their JSON comes back through handleOrders and
 * handleOrderCount to parseOrders and parseOrderCount. Those fill the shared orders list and the
 * popup badges. OrderAdapter renders each Order, and its buttons open the detail, payment or
 * receipt screens. The orderType, pageIndex and selectedPosition fields carry the current filter,
 * the current page and the row whose receipt confirmation is pending between these steps.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.UnionpayActivity;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonhooOrderListActivity extends BaseSonhooActivity 
{
	private LinearLayout                orderFlagLayout;
	private TextView                    orderFlagText;
	private ImageView                   backButton;
	private ListView                    listView;
	private TextView                    titleText;
	private View                        popupView;
	private TextView                    allOrdersText;
	private TextView                    waitPayText;
	private TextView                    waitSendText;
	private TextView                    waitConfirmText;
	private TextView                    waitRefundText;
	private TextView                    waitCommentText;
	private TextView                    orderCount2Text;
	private TextView                    orderCount3Text;
	private TextView                    orderCount5Text;
	private TextView                    orderCount6Text;
	private TextView                    orderCount9Text;
	PopupWindow                         filterPopup;
	/**
	 * Index into orders of the row whose receipt confirmation was started; onActivityResult reads
	 * it when that screen returns.
	 */
	private int                         selectedPosition;
	
	/**
	 * Read from preferences in bindListeners and sent as the uid parameter by initApp, so it is
	 * set before the first list request.
	 */
	String uid     = "";
	
	/**
	 * 订单状态筛选（空为全部,2待付款,3待发货,5待收货,6退款中,9待评价）
	 */
	String orderType = "";
	OrderAdapter adapter  = new OrderAdapter();
	/**
	 * Shared by OrderAdapter and parseOrders; each parsed page is appended here, and rows index
	 * into it by position.
	 */
	List<Order> orders = new ArrayList<Order>(); 
	Handler orderHandler = new OrderListResultHandler(this);

	private void showFilterPopup(View view)
	{
		// The last argument makes the popup focusable; the background drawable set below is what
		// lets a touch outside the window close it on older platforms.
		filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
		filterPopup.setTouchable(true);
		filterPopup.setTouchInterceptor(new OrderListTouchListener(this));
		filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_map_home));
		filterPopup.showAsDropDown(view);
	}

	// Entry points for the request handlers
	static void handleOrderCount(SonhooOrderListActivity activity, String json)
	{
		activity.parseOrderCount(json);
	}

	static void handleOrders(SonhooOrderListActivity activity, JSONObject parsed)
	{
		activity.parseOrders(parsed);
	}

	/**
	 * Builds one HTML string of three grey-label, black-value pairs (order number, time, total)
	 * separated by line breaks, and sets it through Html.fromHtml. The time shown is the remark
	 * field, which parseOrders fills from addtime.
	 */
	private void setOrderInfo(Order order, TextView orderInfoText)
	{
		String flagColor      = "#797878";
		String textColor      = "#000000";
		int textSize          = 16;
		String orderNo        = order.getOrderId();
		String orderNoStr     = "";
		String orderDate      = order.getRemark();
		String orderDateStr   = "";
		// payAmount is the figure parseOrders derives from amount, freight and offer, not the raw
		// amount.
		double totalPrice     = order.getPayAmount();
		String totalPriceStr  = "";
		
		//define order no text
		orderNoStr = "<font face='HelveticaNeue-CondensedBold'size=" + textSize + " color='" + flagColor + "'>订单编号:</font>" + 
		             " <font face='HelveticaNeue-CondensedBold' size=" + textSize + " color='" + textColor + "'>" + orderNo + "</font> ";
		orderNoStr    += "<br></br>";
		
		//define order date text
		orderDateStr = "<font face='HelveticaNeue-CondensedBold' size=" + textSize + " color='" + flagColor + "'>下单时间:</font>" +
				       " <font face='HelveticaNeue-CondensedBold' size=" + textSize + " color='" + textColor + "'>" + orderDate + "</font> ";
		orderDateStr += "<br></br>";
		
		//define total price text
		totalPriceStr = "<font face='HelveticaNeue-CondensedBold' size=" + textSize + " color='" + flagColor + "'>总金额</font>" + 
		                " <font face='HelveticaNeue-CondensedBold' size=" + textSize + " color='" + textColor + "'>￥" + totalPrice + "</font> ";
		
		//add all together
		orderNoStr += orderDateStr + totalPriceStr;
		
		orderInfoText.setText(Html.fromHtml(orderNoStr));
	}

	/**
	 * Opens the detail screen with the row's Order as the "Order" extra, so Order must be storable
	 * in an Intent.
	 */
	private class OrderClickListener implements View.OnClickListener
	{
		Order order;

		public OrderClickListener(Order order) 
		{
			this.order = order;
		}
		
		@Override
		public void onClick(View v) 
		{
			Intent i = new Intent(SonhooOrderListActivity.this, SonhooOrderDetailActivity.class);
			i.putExtra("Order", order);
			startActivity(i);
		}
	}

	/**
	 * Sends the row's Order to the payment screen after stamping a customer code and a quantity of
	 * zero on it.
	 */
	private class PayClickListener implements View.OnClickListener
	{
		Order order;
		
		public PayClickListener(Order order) 
		{
			super();
			this.order = order;
		}
		
		@Override
		public void onClick(View view) 
		{
			Intent i = new Intent(SonhooOrderListActivity.this, UnionpayActivity.class);
			
			String customerCode = ImageUtils.getPref(SonhooOrderListActivity.this, "username") + "用户在购买产品";
			
			// These setters change the same Order object held in orders, so the row keeps the new
			// values after the payment screen opens.
			order.setCustomerCode(customerCode);
			order.setQuantity(0);
			i.putExtra("Order", order);
			startActivity(i);
		}
	}

	/**
	 * Starts receipt confirmation for one order; it records the row position first, because
	 * onActivityResult finds the order only through that index.
	 */
	private class TakeGoodClickListener implements View.OnClickListener
	{
		String orderNo;
		int    position;
		
		public TakeGoodClickListener(String orderNo, int position) 
		{
			super();
			this.position = position;
			this.orderNo  = orderNo;
		}
		
		@Override
		public void onClick(View view) 
		{
			selectedPosition = this.position;
			Intent i = new Intent(SonhooOrderListActivity.this, SonhooOrderTakeGoodActivity.class);
			i.putExtra("orderno", orderNo);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Adapts orders to R.layout.item_order rows, reusing recycled views through OrderViewHolder
	 * tags; the item id is simply the position.
	 */
	private class OrderAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			OrderViewHolder holder;
			
			// A new view gets its children looked up once and cached in the tag, and a recycled
			// view reuses them, so every field below must be set again on each call.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order, null);
				holder      = new OrderViewHolder();
				holder.orderInfoText = (TextView) convertView.findViewById(R.id.tv_orderinfo);
				holder.flagText      = (TextView) convertView.findViewById(R.id.tv_flag);
				holder.nameText      = (TextView) convertView.findViewById(R.id.tv_name);
				holder.productImage  = (ImageView)convertView.findViewById(R.id.imageView);
				holder.actionButton  = (Button) convertView.findViewById(R.id.bt_submit);
				holder.deleteButton  = (Button) convertView.findViewById(R.id.bt_delete);
				convertView.setTag(holder);
			}
			else
			{
				holder = (OrderViewHolder)convertView.getTag();
			}

			Order   order    = new Order();
			List<Product> products = new ArrayList<Product>();
			
			order          = orders.get(position);
			products       = order.getProducts();
			
			// Sums the quantities of all products in the order; parseOrders stored each product's
			// quantity in onSaleStatus, for example two products of quantity 1 and 3 give
			// "总共商品(4)件".
			int productCount = 0;
			for(int i=0; i<products.size(); i++)
			{
				Product product = new Product();
				product = products.get(i);
				productCount += product.getOnSaleStatus();
			}

			String image = "";
			String productName = "";
			
			// Reads the first product, so every order must carry at least one product; its
			// specification holds the picture URL set by parseOrders.
			Product product = products.get(0);
			image          = product.getSpecification();
			productName    = "总共商品(" + productCount + ")件";
			
			//显示按纽
			if(order.getPayStatus() == 2){
				holder.actionButton.setText("马上支付");
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setOnClickListener(new SonhooOrderListActivity.PayClickListener(order));
			}else if(order.getPayStatus() == 5){
				holder.actionButton.setText("确认收货");
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setOnClickListener(new SonhooOrderListActivity.TakeGoodClickListener(order.getOrderId(), position));
			}else{
				holder.actionButton.setVisibility(View.GONE);
			}
			// The delete button is hidden on every row.
			holder.deleteButton.setVisibility(View.GONE);

			//订单状态
			holder.flagText.setText(AppUtils.getTradeStatusText(order.getPayStatus()));
			// The label is chosen by later overrides: status text first, then the refund text when
			// refundStatus is 1, then the o2o text. For example, status 5 with refund 1 and
			// sell_uid "0" shows "退款成功".
			if(order.getRefundStatus() == 1){
				holder.flagText.setText("退款成功");
			}
			//o2o订单
			if(Integer.parseInt(order.getInvoiceType()) > 0){
				holder.flagText.setText("o2o业务订单");
			}
			
			//商品总数 
			holder.nameText.setText(productName);
			setOrderInfo(order, holder.orderInfoText);
			//商品第一张图片
			UrlImageViewHelper.setUrlDrawable(holder.productImage, image, R.drawable.to_load);
			// Replaces any listener left on a recycled view, so a tap always opens the order now
			// shown in the row.
			convertView.setOnClickListener(new OrderClickListener(order));
			return convertView;
		}
		
		private class OrderViewHolder
		{
			TextView orderInfoText;
			TextView nameText;
			TextView flagText;
			ImageView productImage;
			Button    actionButton;
			Button    deleteButton;
		}
	}
	
	/**
	 * Turns one page of the orders response into Order objects and appends them, then updates the
	 * load-more button, the refresh time and the empty view.
	 */
	void parseOrders(JSONObject parsed)
	{
		try 
		{
			JSONArray array = parsed.getJSONArray("orders");
			// The page is built in a separate list and added to orders only after every entry has
			// parsed.
			List<Order> orderList = new ArrayList<Order>(); 
			int length = array.length();

			for(int i=0; i<length; i++)
			{
				Order order = new Order();
				JSONObject orderJson = new JSONObject();
				List<Product> productList = new ArrayList<Product>();
				
				orderJson = array.getJSONObject(i);
				order.setOrderId(orderJson.getString("orderno"));
				order.setTotalPrice(orderJson.getDouble("amount"));
				order.setRemark(orderJson.getString("addtime"));
				order.setPayStatus(orderJson.getInt("flag"));
				order.setRefundStatus(orderJson.getInt("tflag"));
				order.setReceiverName(orderJson.getString("seller"));
				order.setDiscountAmount(orderJson.getDouble("offer"));
				order.setFreight(orderJson.getDouble("freight"));
				// Several fields hold response values under other names: orderno in orderId,
				// addtime in remark, flag in payStatus, tflag in refundStatus, seller in
				// receiverName, offer in discountAmount and sell_uid in invoiceType, while payTime
				// gets the literal "buyer". getView and setOrderInfo read them by these names.
				order.setPayTime("buyer");
				order.setInvoiceType(orderJson.getString("sell_uid"));
				
				//付款总额计算
				double totalPrice = AppUtils.add2(order.getTotalPrice(), order.getFreight());
				double discount   = order.getDiscountAmount();
				totalPrice = AppUtils.add2(totalPrice, discount);
				order.setPayAmount(totalPrice);
				
				//订单商品
				JSONArray productArray = orderJson.getJSONArray("order_products");
				int length2 = productArray.length();
				
				for(int j=0; j<length2; j++)
				{
					JSONObject productJson = productArray.getJSONObject(j);
					
					Product product = new Product();
					// Product fields are also reused: product_id in brand, productname in
					// category, picture in specification and quantity in onSaleStatus.
					product.setBrand(productJson.getString("product_id"));
					product.setCategory(productJson.getString("productname"));
					product.setSpecification(productJson.getString("picture"));
					product.setPrice(productJson.getDouble("price"));
					product.setOnSaleStatus(productJson.getInt("quantity"));
					productList.add(product);
				}
				order.setProducts(productList);
				orderList.add(order);
			}
			
			// total_results is the count across all pages; once the loaded count reaches it, the
			// load-more button is hidden. For example, with 25 results and 10 per page, the third
			// page brings the list to 25 and hides it.
			itemCount = parsed.getInt("total_results");
			orders.addAll(orderList);

			if(orders.size() >= itemCount){
				moreButton.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			updateRefreshTime();

			if(orders.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException ex) {
			// A JSON error is logged and no order of the failing page is added to orders.
			ex.printStackTrace();
			updateRefreshTime();
			if(orders.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills the popup badges for statuses 2, 3, 5, 6 and 9 from count2 to count9 when
	 * response_code is "1", and shows the server's sub_msg as a toast when it is "0".
	 */
	void parseOrderCount(String json){
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
			// result is read before the code is checked, so a response without it goes straight to
			// the catch block whatever its code.
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			
			Object responseCode = jsonObject.get("response_code");
			
			// Object.equals against a String matches only when response_code arrives as a JSON
			// string; a numeric 1 is parsed as a number and matches neither branch.
			if(responseCode.equals("1"))
			{
				int count2= jsonResult.getInt("count2");
				int count3= jsonResult.getInt("count3");
				int count5= jsonResult.getInt("count5");
				int count6= jsonResult.getInt("count6");
				int count9= jsonResult.getInt("count9");
				
				orderCount2Text.setText(count2 + "");
				orderCount3Text.setText(count3 + "");
				orderCount5Text.setText(count5 + "");
				orderCount6Text.setText(count6 + "");
				orderCount9Text.setText(count9 + "");
				
				// Only non-zero badges are made visible; nothing here hides a badge.
				if(count2 > 0){
					orderCount2Text.setVisibility(View.VISIBLE);
				}
				if(count3 > 0){
					orderCount3Text.setVisibility(View.VISIBLE);
				}
				if(count5 > 0){
					orderCount5Text.setVisibility(View.VISIBLE);
				}
				if(count6 > 0){
					orderCount6Text.setVisibility(View.VISIBLE);
				}
				if(count9 > 0){
					orderCount9Text.setVisibility(View.VISIBLE);
				}
			}
			else if(responseCode.equals("0"))
			{
				String subMsg = jsonResult.getString("sub_msg");
				showToast("温馨提示！", subMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the current page and filter request built by initApp through the shared httpClient.
	 */
	final void reloadOrders()
	{
		httpClient.post("https://api.market.example/api/get", initApp(), new OrderListRequestHandler(this));
	}
	
	/**
	 * Uses a fresh AsyncHttpClient for each count request instead of the shared one.
	 */
	final void loadOrderCount(){
		AsyncHttpClient client1 = new AsyncHttpClient();
		client1.post("https://api.market.example/api/get", buildOrderCountParams(), new OrderListFetchHandler(this));
	}
	
	private RequestParams buildOrderCountParams(){
		// Only the first four of the 20 slots are filled before signing.
		NameValuePair[] params = new NameValuePair[20];
		
		params[0] = new BasicNameValuePair("method", "sonhoo.order.count.get");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		
		RequestParams reqParams = RequestSigner.buildSignedParams(params);
		// "type" is added after signing, so it is not among the pairs passed to
		// RequestSigner.buildSignedParams.
		reqParams.put("type", "0");
		
		return reqParams;
	}
	
	/**
	 * Builds the signed request for one page of the buyer's orders from the uid, pageIndex,
	 * pageSize and orderType fields, so they must hold the wanted values before reloadOrders is
	 * called.
	 */
	public RequestParams initApp()
	{
		NameValuePair[] params = new NameValuePair[20];
		
		params[0] = new BasicNameValuePair("method", "sonhoo.orders.buyer.get");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("uid", uid);
		String page = pageIndex + "";
		params[4] = new BasicNameValuePair("page_no", page);
		
		String pageSizeStr = pageSize + "";
		params[5] = new BasicNameValuePair("page_size", pageSizeStr);
		// An empty flag asks for orders of every status, following the orderType field's comment.
		params[6] = new BasicNameValuePair("flag", orderType);
		
		RequestParams reqParams = RequestSigner.buildSignedParams(params);
		return reqParams;
	}
	
	/**
	 * Moves to the next page and requests it. parseOrders appends that page to orders rather than
	 * replacing the list, and decides again whether to show the button.
	 */
	class LoadMoreListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			reloadOrders();
		}
	}
	
	/**
	 * A RESULT_OK marks the order at selectedPosition with pay status 8 and redraws. This assumes
	 * orders has not been reloaded since the receipt button was tapped, or the index may point at
	 * another order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			Order o = orders.get(selectedPosition);
			o.setPayStatus(8);
			orders.set(selectedPosition, o);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The order of steps matters: initViews and resetTabColors both set orderType to "", so the
	 * intent value must be read after them or it would be overwritten.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_orderlist);
		
		if(orderType == null){
			orderType = "";
		}
		
		initViews();
		resetTabColors();
		Intent it = getIntent();
		orderType = it.getStringExtra("ORDER_TYPE"); //全部订单时传过来的参数为空
		
		if(orderType == null){
			orderType = "";
		}
		
		// Only "", "3", "5" and "9" get their own label and highlight. Any other value, such as
		// "2" or "6", is still sent as the filter, but the label stays "全部订单" and the all tab is
		// highlighted.
		if(orderType.equals("")) {
			orderFlagText.setText("全部订单");
			allOrdersText.setTextColor(colorOrange);
		}else if(orderType.equals("3")){
			orderFlagText.setText("待发货");
			waitSendText.setTextColor(colorOrange);
		}else if(orderType.equals("5")){
			orderFlagText.setText("待收货");
			waitConfirmText.setTextColor(colorOrange);
		}else if(orderType.equals("9")){
			orderFlagText.setText("待评价");
			waitCommentText.setTextColor(colorOrange);
		}else {
			allOrdersText.setTextColor(colorOrange);
		}
		// Starts the first load through the pull-to-refresh header.
		pullToRefreshView.startHeaderRefresh();
	}
	
	/**
	 * Finds the screen's views and inflates the filter popup's content once. The filter texts and
	 * count badges live in popupView, which every later popup showing reuses.
	 */
	private void initViews()
	{
		backButton       = (ImageView) findViewById(R.id.bt_left);
		titleText        = (TextView)  findViewById(R.id.tv_title);
		orderFlagLayout  = (LinearLayout) findViewById(R.id.line_orderflag);
		orderFlagText    = (TextView)  findViewById(R.id.tv_orderflag);
		listView         = (ListView)  findViewById(R.id.listview);
		pullToRefreshView= (PullToRefreshView) findViewById(R.id.pullRefresh);
		popupView        = LayoutInflater.from(SonhooOrderListActivity.this).inflate(R.layout.popupwindows_orderflag, null);
		allOrdersText    = (TextView) popupView.findViewById(R.id.tv_orderAll);
		waitPayText      = (TextView) popupView.findViewById(R.id.tv_wait_pay);
		waitSendText     = (TextView) popupView.findViewById(R.id.tv_wait_sendgood);
		waitConfirmText  = (TextView) popupView.findViewById(R.id.tv_wait_confirm);
		waitRefundText   = (TextView) popupView.findViewById(R.id.tv_wait_refund);
		waitCommentText  = (TextView) popupView.findViewById(R.id.tv_wait_comments);
		orderCount2Text  = (TextView) popupView.findViewById(R.id.tv_orderCount2);
		orderCount3Text  = (TextView) popupView.findViewById(R.id.tv_orderCount3);
		orderCount5Text  = (TextView) popupView.findViewById(R.id.tv_orderCount5);
		orderCount6Text  = (TextView) popupView.findViewById(R.id.tv_orderCount6);
		orderCount9Text  = (TextView) popupView.findViewById(R.id.tv_orderCount9);
		
		resetTabColors();		
		allOrdersText.setTextColor(colorOrange);
		titleText.setText("已买到的货品");
		bindListeners();
	}
	
	private void bindListeners()
	{
		// uid is read here, before any request is built.
		uid = ImageUtils.getPref(this, "uid");
		
		//bind adapters
		listView.addFooterView(createListHeader());
		listView.setAdapter(adapter);
		
		//bind listeners
		pullToRefreshView.setOnHeaderRefreshListener(new OrderListRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreListener());
		backButton.setOnClickListener(new OrderListBackListener(this));
		allOrdersText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		waitConfirmText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		waitPayText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		waitSendText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		waitRefundText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		waitCommentText.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
		
		orderFlagLayout.setOnClickListener(new SonhooOrderListActivity.FilterClickListener());
	}
	
	/**
	 * Sets every filter text to black, orderType to "" and the label to "全部订单". Callers set the
	 * chosen filter after calling this, because it clears orderType.
	 */
	private void resetTabColors()
	{
		allOrdersText.setTextColor(colorBlack);
		waitPayText.setTextColor(colorBlack);
		waitSendText.setTextColor(colorBlack);
		waitConfirmText.setTextColor(colorBlack);
		waitRefundText.setTextColor(colorBlack);
		waitCommentText.setTextColor(colorBlack);
		orderType = "";
		orderFlagText.setText("全部订单");
	}

	/**
	 * One listener serves the flag layout and all six filter texts, choosing by which view was
	 * clicked. Tapping the flag layout opens the popup, and tapping a filter text sets orderType
	 * and refreshes.
	 */
	private class FilterClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			moreButton.setVisibility(View.GONE);
			
			// The popup is created on its first opening and reused after that. The filter texts
			// sit inside it, so they can only be clicked once it exists and filterPopup.dismiss()
			// below has a window to close.
			if(v == orderFlagLayout){
				if(filterPopup == null){
					showFilterPopup(v);
				}else{
					filterPopup.showAsDropDown(v);
				}
			}
			
			// Here orderType is set before resetTabColors, which sets it to "" anyway.
			if(v == allOrdersText)
			{
				orderType = "";
				resetTabColors();
				pullToRefreshView.startHeaderRefresh();
				orderFlagText.setText("全部订单");
				allOrdersText.setTextColor(colorOrange);
				filterPopup.dismiss();
			}
			
			// The other filters call resetTabColors first and then set orderType, so the new value
			// survives; the same steps repeat below for codes 3, 5, 6 and 9.
			if(v == waitPayText){
				resetTabColors();
				orderType = "2";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("待付款");
				waitPayText.setTextColor(colorOrange);
			}
			if(v == waitSendText){
				resetTabColors();
				orderType = "3";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("待发货");
				waitSendText.setTextColor(colorOrange);
			}
			if(v == waitConfirmText){
				resetTabColors();
				orderType = "5";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("待收货");
				waitConfirmText.setTextColor(colorOrange);
			}
			if(v == waitRefundText){
				resetTabColors();
				orderType = "6";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("退款中");
				waitRefundText.setTextColor(colorOrange);
			}
			if(v == waitCommentText){
				resetTabColors();
				orderType = "9";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("待评价");
				waitCommentText.setTextColor(colorOrange);
			}
		}
	}
}

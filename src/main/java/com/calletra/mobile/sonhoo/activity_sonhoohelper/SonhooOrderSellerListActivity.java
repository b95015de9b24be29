/*
 * Lists the orders a seller has sold, one page at a time, with a popup that filters by order
 * status and shows a count for each status. onCreate builds the views and starts a header refresh.
 * initApp or buildOrderCountParams build the requests, which are posted with handler objects that
 * receive this activity. appendOrders turns an orders reply into rows, and updateOrderCounts fills
 * the popup badges. The orders list, pageIndex, orderFlag and selectedPosition are shared between
 * the listeners, the adapter and the request builders, and onResume applies changes that other
 * screens report through the static fields.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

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
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskCheckActivity;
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

public class SonhooOrderSellerListActivity extends BaseSonhooActivity {

	private ImageView backButton;
	private TextView titleText;
	private LinearLayout orderFlagLayout ;
	private TextView orderFlagText;
	
	private ListView listView;
	private View popupView;
	
	private TextView allTab, waitPayTab, waitShipTab, waitReceiveTab, refundTab, waitReviewTab;
	private TextView waitPayCount, waitShipCount, waitReceiveCount, refundCount, waitReviewCount;
	
	/**
	 * Read from the "uid" preference in setListeners and sent as uid by initApp; it stays empty
	 * until then.
	 */
	String userId = "";
	/**
	 * Empty for all orders, otherwise "2", "3", "5", "6" or "9" as set by the filter tabs; initApp
	 * sends it as the flag parameter, and the same numbers appear in the count keys read by
	 * updateOrderCounts.
	 */
	String orderFlag = "";


	
	/**
	 * Created on the first tap of the filter bar and reused afterwards; the tabs live inside its
	 * content view, so a tab can only be tapped once this is non-null.
	 */
	PopupWindow popupWindow;
	OrderAdapter orderAdapter = new OrderAdapter();
	List<Order> orders = new ArrayList<Order>();
	/**
	 * Row index of the order last opened for detail, refund or price change; onResume writes
	 * changes back at this index, which is 0 until a row is opened.
	 */
	private int selectedPosition;
	
	/**
	 * Public and static so another screen can report a change; onResume reads all three and resets
	 * them, so each report is applied once. When pendingUpdate is set, pendingOrder replaces the
	 * selected row.
	 */
	public static boolean pendingUpdate = false;
	/**
	 * When set, onResume marks the selected row with pay status 7.
	 */
	public static boolean statusChanged = false;
	public static Order pendingOrder = null;
	
	Handler refreshHandler = new OrderSellerListResultHandler(this);
	
	/**
	 * The third constructor argument makes the popup focusable; it drops down below the view
	 * passed in as v.
	 */
	private void showFilterPopup(View v){
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OrderSellerListTouchListener(this));
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_map_home));
		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * Renders three lines into tv: the order number, the order time (held in remark) and the total
	 * from payAmount with the yuan sign.
	 */
	private void showOrderSummary(Order order, TextView tv){
		tv.setText(Html.fromHtml("<font face='HelveticaNeue-CondensedBold'size=16 color='#797878'>订单编号:</font> " +
				"<font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>" + order.getOrderId() + "</font> " +
				"<br></br>" +
				"<font face='HelveticaNeue-CondensedBold' size=16 color='#797878'>下单时间:</font> " +
				"<font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>" + order.getRemark() + "</font> " +
				"<br></br>" +
				"<font face='HelveticaNeue-CondensedBold' size=16 color='#797878'>总金额</font> " +
				"<font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>￥" + order.getPayAmount() + "</font> "));
	}

	/**
	 * The result object is read before response_code is checked, so a reply without "result"
	 * throws and is only logged. Code "1" fills the five badges, code "0" shows the server's
	 * sub_msg, and any other code changes nothing.
	 */
	void updateOrderCounts(String responseString){

		try {
			JSONObject mJsonobject = new JSONObject(responseString);
			JSONObject jResult = mJsonobject.getJSONObject("result");
			
			if(mJsonobject.get("response_code").equals("1")){
				// The keys count2, count3, count5, count6 and count9 match the flag values of the
				// wait-pay, wait-ship, wait-receive, refund and wait-review tabs.
				int count2 = jResult.getInt("count2");
				int count3 = jResult.getInt("count3");
				int count5 = jResult.getInt("count5");
				int count6 = jResult.getInt("count6");
				int count9 = jResult.getInt("count9");

				waitPayCount.setText(count2 + "");				
				waitShipCount.setText(count3 + "");				
				waitReceiveCount.setText(count5 + "");
				refundCount.setText(count6 + "");
				waitReviewCount.setText(count9 + "");
				
				// Badges are only ever made visible here; a zero count sets the text to 0 and
				// leaves the badge's visibility as it was.
				if (count2 > 0) 
					waitPayCount.setVisibility(View.VISIBLE);
				if (count3 > 0) 
					waitShipCount.setVisibility(View.VISIBLE);
				if (count5 > 0) 
					waitReceiveCount.setVisibility(View.VISIBLE);
				if (count6 > 0) 
					refundCount.setVisibility(View.VISIBLE);
				if (count9 > 0) 
					waitReviewCount.setVisibility(View.VISIBLE);
				
				
			}else if(mJsonobject.get("response_code").equals("0")){
				showToast("温馨提示！", jResult.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Parses one page of orders and appends it to orders; this method never removes rows. A
	 * missing key throws JSONException, which is logged, and orders stays unchanged because the
	 * new rows are gathered in newOrders first.
	 */
	void appendOrders(JSONObject mJsonobject){
		try {
			JSONArray jOrders = mJsonobject.getJSONArray("orders");
			List<Order> newOrders = new ArrayList<Order>();

			int count = jOrders.length();
			for (int i = 0; i < count; i++) {
				Order order = new Order();
				List<Product> products = new ArrayList<Product>();
				
				JSONObject jOrder = jOrders.getJSONObject(i);
				order.setOrderId(jOrder.getString("orderno"));
				order.setTotalPrice(jOrder.getDouble("amount"));
				// Server fields are kept in Order properties under other names: addtime in remark,
				// seller in receiverName and sell_uid in invoiceType, while payTime gets the
				// literal "seller". The adapter and the summary read them back from these same
				// properties.
				order.setRemark(jOrder.getString("addtime"));
				order.setPayStatus(jOrder.getInt("flag"));
				order.setRefundStatus(jOrder.getInt("tflag"));
				order.setReceiverName(jOrder.getString("seller"));
				order.setDiscountAmount(jOrder.getDouble("offer"));
				order.setFreight(jOrder.getDouble("freight"));
				order.setInvoiceType(jOrder.getString("sell_uid"));
				order.setPayTime("seller");
				
				// payAmount is amount combined with freight and then with offer, each step done
				// through AppUtils.add2.
				order.setPayAmount(AppUtils.add2(AppUtils.add2(order.getTotalPrice(), order.getFreight()), order.getDiscountAmount()));
				
				JSONArray jProducts = jOrder.getJSONArray("order_products");
				int productCount = jProducts.length();
				
				for (int j = 0; j < productCount; j++) {
					JSONObject pr = jProducts.getJSONObject(j);
					Product product = new Product();
					// Product properties carry the line item: product_id in brand, productname in
					// category, the picture URL in specification and the quantity in onSaleStatus.
					product.setBrand(pr.getString("product_id"));
					product.setCategory(pr.getString("productname"));
					product.setSpecification(pr.getString("picture"));
					product.setPrice(pr.getDouble("price"));			
					product.setOnSaleStatus(pr.getInt("quantity"));	
					products.add(product);
				}
				order.setProducts(products);
				newOrders.add(order);
				
			}
			// total_results is the server's total for the current filter. With 25 in total and 20
			// rows loaded, the more button shows; once the next page brings the list to 25, it is
			// hidden.
			itemCount = mJsonobject.getInt("total_results");
			orders.addAll(newOrders);
			
			if (orders.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			else moreButton.setVisibility(View.VISIBLE);
			orderAdapter.notifyDataSetChanged();
			
			updateRefreshTime();
			
			// The empty view shows only when no rows are loaded at all, not when a later page
			// comes back empty.
			if (orders.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			else{
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The tabs and badges are looked up in the inflated popup layout, not in the activity layout,
	 * and the All tab starts out selected before the listeners are wired.
	 */
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.bt_left);
		titleText = (TextView) findViewById(R.id.tv_title);	
		orderFlagLayout = (LinearLayout) findViewById(R.id.line_orderflag);
		orderFlagText = (TextView) findViewById(R.id.tv_orderflag);	
				
		listView = (ListView) findViewById(R.id.listview);		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);	
		
		// Inflated once here with no parent so that it can become the popup's content.
		popupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_orderflag, null);
		allTab = (TextView) popupView.findViewById(R.id.tv_orderAll);
		waitPayTab = (TextView) popupView.findViewById(R.id.tv_wait_pay);
		waitShipTab = (TextView) popupView.findViewById(R.id.tv_wait_sendgood);
		waitReceiveTab = (TextView) popupView.findViewById(R.id.tv_wait_confirm);
		refundTab = (TextView) popupView.findViewById(R.id.tv_wait_refund);
		waitReviewTab = (TextView) popupView.findViewById(R.id.tv_wait_comments);
		
		waitPayCount = (TextView) popupView.findViewById(R.id.tv_orderCount2);
		waitShipCount = (TextView) popupView.findViewById(R.id.tv_orderCount3);
		waitReceiveCount = (TextView) popupView.findViewById(R.id.tv_orderCount5);
		refundCount = (TextView) popupView.findViewById(R.id.tv_orderCount6);
		waitReviewCount = (TextView) popupView.findViewById(R.id.tv_orderCount9);
		
		// resetFilterTabs also clears orderFlag and sets the label to all orders, so the screen
		// starts unfiltered.
		resetFilterTabs();
		allTab.setTextColor(colorOrange);

		setListeners();
	}
	
	/**
	 * Besides wiring listeners, this loads userId, so it must run before initApp builds the first
	 * request.
	 */
	private void setListeners(){
		userId = ImageUtils.getPref(this, "uid");
		// The footer is added before setAdapter because older Android versions accept footers only
		// before an adapter is set.
		listView.addFooterView(createListHeader());
		listView.setAdapter(orderAdapter);	
		titleText.setText("已卖出的货品");
		pullToRefreshView.setOnHeaderRefreshListener(new OrderSellerListRefreshListener(this));		
				
				
		// A single FilterClickListener class serves the six tabs and the filter bar, telling them
		// apart by the clicked view.
		moreButton.setOnClickListener(new LoadMoreClickListener());
		backButton.setOnClickListener(new OrderSellerListBackListener(this));
		allTab.setOnClickListener(new FilterClickListener());
		waitReceiveTab.setOnClickListener(new FilterClickListener());
		waitPayTab.setOnClickListener(new FilterClickListener());
		waitShipTab.setOnClickListener(new FilterClickListener());
		refundTab.setOnClickListener(new FilterClickListener());
		waitReviewTab.setOnClickListener(new FilterClickListener());
		
		orderFlagLayout.setOnClickListener(new FilterClickListener());
		

	}	
	
	/**
	 * Clears the selection: every tab turns black, the flag empties and the label reads "全部订单"
	 * (all orders). Callers set the new flag and colour afterwards.
	 */
	private void resetFilterTabs(){
		allTab.setTextColor(colorBlack);
		waitPayTab.setTextColor(colorBlack);
		waitShipTab.setTextColor(colorBlack);
		waitReceiveTab.setTextColor(colorBlack);
		refundTab.setTextColor(colorBlack);
		waitReviewTab.setTextColor(colorBlack);
		
		orderFlag = "";
		orderFlagText.setText("全部订单");
	}
	
	private class FilterClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// The checks are separate ifs, but a view matches at most one of them. The popup is
			// created on the first tap and shown again as a drop-down on later taps.
			if (v==orderFlagLayout){
				if(popupWindow==null) showFilterPopup(v);
				else popupWindow.showAsDropDown(v);
			}
			
			if (v==allTab){
				orderFlag = "";
				resetFilterTabs();
				pullToRefreshView.startHeaderRefresh();
				orderFlagText.setText("全部订单");
				allTab.setTextColor(colorOrange);
				popupWindow.dismiss();
			}
			
			// resetFilterTabs clears orderFlag, so the new flag is set after it, and before
			// startHeaderRefresh so that anything the refresh reads sees the new filter.
			if (v==waitPayTab){
				resetFilterTabs();
				orderFlag = "2";
				pullToRefreshView.startHeaderRefresh();
				popupWindow.dismiss();
				orderFlagText.setText("待付款");
				waitPayTab.setTextColor(colorOrange);
			}
			
			if (v==waitShipTab){
				resetFilterTabs();
				orderFlag = "3";
				pullToRefreshView.startHeaderRefresh();
				popupWindow.dismiss();
				orderFlagText.setText("待发货");
				waitShipTab.setTextColor(colorOrange);
			}
			
			if (v==waitReceiveTab){
				resetFilterTabs();
				orderFlag = "5";
				pullToRefreshView.startHeaderRefresh();
				popupWindow.dismiss();
				orderFlagText.setText("待收货");
				waitReceiveTab.setTextColor(colorOrange);
			}
			
			if (v==refundTab){
				resetFilterTabs();
				orderFlag = "6";
				pullToRefreshView.startHeaderRefresh();
				popupWindow.dismiss();
				orderFlagText.setText("退款中");
				refundTab.setTextColor(colorOrange);
			}
			
			if (v== waitReviewTab){
				resetFilterTabs();
				orderFlag = "9";
				pullToRefreshView.startHeaderRefresh();
				popupWindow.dismiss();
				orderFlagText.setText("待评价");
				waitReviewTab.setTextColor(colorOrange);
			}
		}
	}
	
	/**
	 * Each row comes from the item_order layout, with a ViewHolder kept in the view's tag so
	 * recycled views skip the lookups.
	 */
	private class OrderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return orders.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.item_order, null);
				holder = new ViewHolder();
				holder.orderInfoText = (TextView) convertView.findViewById(R.id.tv_orderinfo);
				holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.productImage = (ImageView) convertView.findViewById(R.id.imageView);
				holder.submitButton = (Button) convertView.findViewById(R.id.bt_submit);
				holder.deleteButton = (Button) convertView.findViewById(R.id.bt_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Order order = orders.get(index);
			List<Product> products = order.getProducts();
			int count = products.size();
			int totalCount = 0;
			
			// total quantity over all products of the order
			for (int i = 0; i < count; i++) {
				totalCount += products.get(i).getOnSaleStatus();
			}
			// The first product supplies the picture, so every order needs at least one product or
			// get(0) throws.
			Product product = products.get(0);
			
			// Pay status 1 or 2 shows a price-change button, 6 shows a refund button, and any
			// other status hides it. Each branch sets visibility, because a recycled row keeps the
			// previous row's state.
			if(order.getPayStatus() == 1 || order.getPayStatus() == 2){
				holder.submitButton.setText("修改价格");
				holder.submitButton.setVisibility(View.VISIBLE);
				holder.submitButton.setOnClickListener(new PriceClickListener(order, index));
				
			}else if (order.getPayStatus() == 6){
				holder.submitButton.setText("退款处理");
				holder.submitButton.setVisibility(View.VISIBLE);
				holder.submitButton.setOnClickListener(new RefundClickListener(order, index));
			}
			else{
				holder.submitButton.setVisibility(View.GONE);
			}
			
			// The delete button shows only for status 2, and its click opens
			// MyShopOrderTaskCheckActivity.
			if (order.getPayStatus() == 2) holder.deleteButton.setVisibility(View.VISIBLE);
			else  holder.deleteButton.setVisibility(View.GONE);
			// Later lines overwrite this text: refund status 1 gives "退款成功" (refund succeeded),
			// and a positive seller id in invoiceType gives the o2o label, which wins over both.
			// Example: status 3, refund status 1 and sell_uid "12" show the o2o label.
			holder.flagText.setText(AppUtils.getTradeStatusText(order.getPayStatus()));
			
			if (order.getRefundStatus() == 1) holder.flagText.setText("退款成功");
			
			// Example: two products with quantities 2 and 3 show "总共商品(5)件".
			holder.nameText.setText("总共商品("+ totalCount +")件");
			// invoiceType holds sell_uid, which must parse as an integer, or parseInt throws
			// NumberFormatException.
			if (Integer.parseInt(order.getInvoiceType()) > 0) 
				holder.flagText.setText("o2o业务订单");
			
			showOrderSummary(order, holder.orderInfoText);

			// The picture URL held in specification loads asynchronously, with to_load shown until
			// it arrives.
			UrlImageViewHelper.setUrlDrawable(holder.productImage, product.getSpecification() , R.drawable.to_load);			
			holder.deleteButton.setOnClickListener(new TaskCheckClickListener(order));
			
			// Listeners are created on each bind so that a recycled view always acts on the order
			// at its current index.
			convertView.setOnClickListener(new OrderDetailClickListener(order, index));
			return convertView;
		}

		private class ViewHolder {
					
			TextView orderInfoText, flagText, nameText;			
			ImageView productImage;		
			
			Button submitButton, deleteButton;
		}
		
		
	}
	
	/**
	 * Opens the task-check screen without updating selectedPosition.
	 */
	private class TaskCheckClickListener implements View.OnClickListener{
		Order order;
		public TaskCheckClickListener(Order order) {
			this.order = order;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SonhooOrderSellerListActivity.this, MyShopOrderTaskCheckActivity.class);
			intent.putExtra("Order", order);	
			startActivity(intent);
			
		}
	}
	
	/**
	 * Stores the row position too, because a price change or refund made from the detail screen
	 * comes back through onResume as well.
	 */
	private class OrderDetailClickListener implements View.OnClickListener{
		Order order;
		int position;
		public OrderDetailClickListener(Order order, int index) {
			this.order = order;
			position = index;
		}
		@Override
		public void onClick(View v) {
			selectedPosition = position;
			Intent intent = new Intent(SonhooOrderSellerListActivity.this, SonhooOrderDetailActivity.class);
			intent.putExtra("Order", order);	
			startActivity(intent);
			
		}
	}
	/**
	 * Records the row for onResume and opens the refund screen with request code 0.
	 */
	private class RefundClickListener implements View.OnClickListener{
		Order order;
		int position;
		public RefundClickListener(Order order, int index) {
			this.order = order;
			position = index;
		}
		@Override
		public void onClick(View v) {
			selectedPosition = position;
			Intent intent = new Intent(SonhooOrderSellerListActivity.this, SonhooOrderSellerRefundActivity.class);
			intent.putExtra("Order", order);	
			startActivityForResult(intent, 0);
			
		}
	}
	private class PriceClickListener implements View.OnClickListener{
		Order order;
		int position;
		public PriceClickListener(Order order, int index) {
			this.order = order;
			position = index;
		}
		@Override
		public void onClick(View v) {
			selectedPosition = position;
			Intent intent = new Intent(SonhooOrderSellerListActivity.this, SonhooOrderPriceActivity.class);
			
			// The note ("用户在购买产品", user is buying the product, after the username) and the zero
			// quantity are set on the same Order object that orders holds, before it goes into the
			// intent.
			String proforNote = ImageUtils.getPref(SonhooOrderSellerListActivity.this, "username") + "用户在购买产品";
			order.setCustomerCode(proforNote);
			order.setQuantity(0);
			intent.putExtra("Order", order);	
			startActivityForResult(intent, 0);
			
		}
	}
	private class LoadMoreClickListener implements View.OnClickListener{
		 
		@Override
		public void onClick(View v) {
			// pageIndex is advanced before the request so that initApp sends the next page number;
			// hiding the button blocks repeat taps until appendOrders sets its visibility again.
			pageIndex++;
			moreButton.setVisibility(View.GONE);	
			progressBar.setVisibility(View.VISIBLE);
			loadMoreOrders();
			
		}		
	}
	
	/**
	 * Uses the shared httpClient; the params, and with them the page and the filter, are built at
	 * call time.
	 */
	final void loadMoreOrders(){
		httpClient.post("http://api.tradeapp.example/api/get", initApp(), new OrderSellerListRequestHandler(this));
	}
	
	
	/**
	 * Creates a new AsyncHttpClient on every call, unlike loadMoreOrders.
	 */
	final void loadOrderCounts(){

		RequestParams p = buildOrderCountParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://api.tradeapp.example/api/get", p, new OrderSellerListFetchHandler(this));
	}
	
	/**
	 * Only the first four of the 20 slots are filled before signing.
	 */
	private RequestParams buildOrderCountParams(){
		// unused slots stay null
		NameValuePair[] bnvps = new NameValuePair[20];
		bnvps[0] = new BasicNameValuePair("method", "sonhoo.order.count.get");
		String timestamp = AppUtils.getCurrentTime();
		bnvps[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		bnvps[2] = new BasicNameValuePair("timestamp", timestamp);
		// Reads uid straight from preferences rather than from userId.
		bnvps[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		
		RequestParams p = RequestSigner.buildSignedParams(bnvps);
		
		// type is added after signing, so it is not among the pairs passed to RequestSigner.
		p.put("type", "1");
		return p;
	}
	
	/**
	 * Builds the signed orders request from the current pageIndex, pageSize and orderFlag; with no
	 * filter, flag is sent as an empty string.
	 */
	public RequestParams initApp(){
		// unused slots stay null
		NameValuePair[] bnvps = new NameValuePair[20];
		bnvps[0] = new BasicNameValuePair("method", "sonhoo.orders.seller.get");
		String timestamp = AppUtils.getCurrentTime();
		bnvps[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		bnvps[2] = new BasicNameValuePair("timestamp", timestamp);
		bnvps[3] = new BasicNameValuePair("uid", userId);
		bnvps[4] = new BasicNameValuePair("page_no", pageIndex + "");
		bnvps[5] = new BasicNameValuePair("page_size", pageSize + "");
		bnvps[6] = new BasicNameValuePair("flag", orderFlag);
		
		return RequestSigner.buildSignedParams(bnvps);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_orderlist);

		initViews();
		// The first page is requested through the header refresh rather than directly.
		pullToRefreshView.startHeaderRefresh();
		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// pendingUpdate is applied before statusChanged, so when both are set the replacement
		// order ends with pay status 7.
		if(pendingUpdate){
			Order order = pendingOrder;
			orders.set(selectedPosition, order);
			orderAdapter.notifyDataSetChanged();
		}
		
		if(statusChanged){
			Order order = orders.get(selectedPosition);			
			order.setPayStatus(7);	
			orders.set(selectedPosition, order);
			orderAdapter.notifyDataSetChanged();
		}
		
		// Resetting on every resume keeps a report from being applied twice.
		pendingUpdate = false;
		pendingOrder = null;
		statusChanged = false;
	}
	

}

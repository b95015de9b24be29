/*
 * Shows a paged, pull-to-refresh list of the user's income orders, each with its products in a
 * nested list. onCreate builds the views and starts a header refresh, and the load-more button
 * advances pageIndex and posts the signed request built by initApp. parseOrders appends each
 * returned order to orders and adds an entry at the same index to expandStates. OrderAdapter draws
 * one order per row and, when an order has more than two products, shows only the first two unless
 * its expandStates entry is "1". ToggleProductsListener flips that entry and redraws, so orders
 * and expandStates must keep the same length and order.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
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

public class MyMoneyOrderListActivity extends BaseSonhooActivity {
	private ListView orderListView;
	/**
	 * The adapter reads orders directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	OrderAdapter orderAdapter = new OrderAdapter();
	List<Order> orders = new ArrayList<Order>();
	/**
	 * Holds one entry per order, at the order's index; the email field holds the expand flag that
	 * getView and ToggleProductsListener read and write.
	 */
	List<ContactInfo> expandStates = new ArrayList<ContactInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_refresh);
		initViews();
		// setListeners, reached through initViews, has already registered the header refresh
		// listener, so this refresh has a listener to report to.
		pullToRefreshView.startHeaderRefresh();
	}

	Handler orderListHandler = new MoneyOrderListResultHandler(this);

	/**
	 * Appends to orders and expandStates without clearing either, so each call adds one page to
	 * what is already shown.
	 */
	void parseOrders(JSONObject root) {
		try {
			JSONArray orderItems = root.getJSONArray("orders");
			List<Order> moreOrders = new ArrayList<Order>();
			int orderCount = orderItems.length();
			List<Product> orderProducts;
			for (int i = 0; i < orderCount; i++) {
				Order order = new Order();
				orderProducts = new ArrayList<Product>();
				JSONObject orderJSONObject = orderItems.getJSONObject(i);
				// The JSON keys map onto Order as follows: orderno to orderId, income to
				// serviceFee, addtime to remark, and sell_flag to payStatus; getView reads them
				// back through the same getters.
				order.setOrderId(orderJSONObject.getString("orderno"));
				order.setServiceFee(orderJSONObject.getDouble("income"));
				order.setRemark(orderJSONObject.getString("addtime"));
				order.setPayStatus(orderJSONObject.getInt("sell_flag"));
				JSONArray productItems = orderJSONObject
						.getJSONArray("order_products");
				int productCount = productItems.length();
				for (int j = 0; j < productCount; j++) {
					JSONObject productJSONObject = productItems.getJSONObject(j);
					Product product = new Product();
					// Product fields are reused: product_id goes into brand, productname into
					// category, the picture URL into specification, and quantity into
					// onSaleStatus, which ProductAdapter reads back.
					product.setBrand(productJSONObject.getString("product_id"));
					product.setCategory(productJSONObject
							.getString("productname"));
					product.setSpecification(productJSONObject
							.getString("picture"));
					product.setPrice(productJSONObject.getDouble("price"));
					product.setOnSaleStatus(productJSONObject
							.getInt("quantity"));
					orderProducts.add(product);
				}
				order.setProducts(orderProducts);
				// "0" = collapsed, "1" = all products shown
				ContactInfo state = new ContactInfo();
				state.setPhone(i + "");
				state.setEmail("0");
				expandStates.add(state);
				orders.add(order);
			}
			// For example, with total_results 25 and ten orders per page, the third page brings
			// orders.size() to 25, and the check below hides the load-more button.
			itemCount = root.getInt("total_results");
			orders.addAll(moreOrders);

			// The button is only ever hidden here; showing it again is left to the code that
			// handles a new request.
			if (orders.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			orderAdapter.notifyDataSetChanged();
			updateRefreshTime();
			// The empty view is checked after each page, so it shows only when no order has
			// arrived at all.
			if (orders.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// A missing or mistyped key ends parsing there. Orders already appended stay, and the
			// adapter, refresh time and empty view are updated for them.
			e.printStackTrace();
			orderAdapter.notifyDataSetChanged();
			updateRefreshTime();
			emptyView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The views must be found before setListeners uses them, and titleView must be set before
	 * resetTitle acts on it.
	 */
	private void initViews() {
		orderListView = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("收益明细");
		resetTitle();
		setListeners();
	}

	/**
	 * Increments pageIndex before requesting because initApp reads it when it builds the request.
	 * The button stays hidden and the progress bar stays visible while the page loads.
	 */
	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			pageIndex = pageIndex + 1;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestOrders();
		}

	}

	private void setListeners() {
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		orderListView.addFooterView(createListHeader());
		orderListView.setAdapter(orderAdapter);
		moreButton.setOnClickListener(new LoadMoreListener());
		orderListView.setOnItemClickListener(new NoopItemClickListener(this));
		pullToRefreshView.setOnHeaderRefreshListener(new MoneyOrderRefreshListener(this));
	}

	/**
	 * initApp runs at call time, so each request carries the current pageIndex and a fresh
	 * timestamp.
	 */
	final void requestOrders() {
		httpClient.post("https://api.shop.example/api/get", initApp(),
				new MyMoneyOrderListHttpHandler(this));
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int i) {
			return orders.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on each call, so the holder stays local and is never stored as
			// a tag.
			View retval = LayoutInflater.from(MyMoneyOrderListActivity.this)
					.inflate(R.layout.item_mymoney_order, null);
			OrderViewHolder viewHolder = new OrderViewHolder();
			viewHolder.orderNoView = (TextView) retval
					.findViewById(R.id.tv_orderno);
			viewHolder.flagView = (TextView) retval.findViewById(R.id.tv_flag);
			viewHolder.productListView = (ListView) retval
					.findViewById(R.id.listview_product);
			viewHolder.moreView = (TextView) retval.findViewById(R.id.tv_more);
			viewHolder.addTimeView = (TextView) retval
					.findViewById(R.id.tv_addtime);
			viewHolder.moneyView = (TextView) retval
					.findViewById(R.id.tv_money);
			Order order = orders.get(i);
			List<Product> orderProducts = order.getProducts();
			viewHolder.orderNoView.setText("订单号:"
					+ AppUtils.cleanString(order.getOrderId()));
			// A payStatus of 0 gets the first label, and any other value gets the second.
			if (order.getPayStatus() == 0) {
				viewHolder.flagView.setText("待结算");
			} else {
				viewHolder.flagView.setText("已结算");
			}

			viewHolder.addTimeView.setText(order.getRemark());
			// For 3 products and a serviceFee of 12.5 this renders "共3件商品", a grey label, and then
			// "￥12.5" in red, with the colours taken from the font tags.
			String htmlString = "<font face='HelveticaNeue-CondensedBold'size=16 color='#000000'>共"
					+ order.getProducts().size()
					+ "件商品</font><font face='HelveticaNeue-CondensedBold' size=16 color='#797878'>"
					+ "\t\t总收益</font> <font face='HelveticaNeue-CondensedBold' size=16 color='#FF0000'>￥"
					+ order.getServiceFee() + "</font> ";
			viewHolder.moneyView.setText(Html.fromHtml(htmlString));
			// With 5 products and a collapsed state, the text asks for 5 − 2 = 3 more and only the
			// first two products are listed.
			if (orderProducts.size() > 2) {
				viewHolder.moreView.setVisibility(View.VISIBLE);
				ContactInfo state = expandStates.get(i);
				List<Product> hiddenOrderProducts = new ArrayList<Product>();
				if (state.getEmail().equals("1")) {
					viewHolder.moreView.setText("隐藏部分商品");
					orderProducts.addAll(hiddenOrderProducts);
				} else {
					viewHolder.moreView.setText("显示其余"
							+ (orderProducts.size() - 2) + "件");
					hiddenOrderProducts.clear();
					hiddenOrderProducts.addAll(orderProducts.subList(2,
							orderProducts.size() - 1));
					// subList(0, 2) is a view over the order's own product list, so the row shows
					// the first two products without copying them.
					orderProducts = orderProducts.subList(0, 2);
				}
			} else {
				viewHolder.moreView.setVisibility(View.GONE);
			}
			// A ProductAdapter is created for each row, over either the full list or the two-item
			// view chosen above.
			ProductAdapter productAdapter = new ProductAdapter(orderProducts);
			viewHolder.productListView.setAdapter(productAdapter);
			ListViewUtils.setListViewHeight(viewHolder.productListView);
			// The listener keeps the row position, which indexes expandStates.
			viewHolder.moreView.setOnClickListener(new ToggleProductsListener(
					i, order));
			return retval;
		}

		private class OrderViewHolder {
			TextView orderNoView;
			TextView flagView;
			ListView productListView;
			TextView moreView;
			TextView addTimeView;
			TextView moneyView;
		}
	}

	/**
	 * Lists one order's products, reusing recycled rows through the holder stored in the view's
	 * tag.
	 */
	private class ProductAdapter extends BaseAdapter {
		private List<Product> products;

		public ProductAdapter(List<Product> products) {
			this.products = products;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int i) {
			return products.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ProductViewHolder viewHolder = new ProductViewHolder();
			if (view == null) {
				view = LayoutInflater
						.from(MyMoneyOrderListActivity.this)
						.inflate(R.layout.item_mymoney_product,
								null);
				viewHolder.priceView = (TextView) view
						.findViewById(R.id.tv_price);
				viewHolder.nameView = (TextView) view
						.findViewById(R.id.tv_productname);
				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.imageView);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ProductViewHolder) view.getTag();
			}
			Product product = products.get(i);
			// Each product's stockCount is overwritten with its row index within this nested list.
			product.setStockCount(i);
			// For a price of 9.9 and a quantity of 2 this shows "￥9.9", then a new line with a tab
			// and "X2".
			viewHolder.priceView.setText("￥" + product.getPrice() + "\n\tX"
					+ product.getOnSaleStatus());
			viewHolder.nameView.setText(product.getCategory());
			// Shows the to_load drawable until the image at the stored picture URL has loaded.
			UrlImageViewHelper.setUrlDrawable(viewHolder.imageView,
					product.getSpecification(), R.drawable.to_load);
			return view;
		}

		private class ProductViewHolder {
			TextView priceView;
			TextView nameView;
			ImageView imageView;

		}
	}

	private class ToggleProductsListener implements View.OnClickListener {
		Order order;
		int position;

		public ToggleProductsListener(int position, Order order) {
			this.position = position;
			this.order = order;
		}

		@Override
		public void onClick(View view) {
			// Any value other than "1" becomes "1", so an entry that is not yet set as expanded
			// expands on the first click.
			ContactInfo state = expandStates.get(position);
			if (state.getEmail().equals("1"))
				state.setEmail("0");
			else {
				state.setEmail("1");
			}
			expandStates.set(position, state);
			// Redrawing makes getView rebuild the rows with the new state.
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the signed request for one page of the logged-in user's orders.
	 */
	public RequestParams initApp() {
		// unset slots of the array stay null
		NameValuePair[] params = new NameValuePair[20];
		// The method name selects this order-list call; slots 4 and 5 are left null and slot 6
		// sends an empty flag.
		params[0] = new BasicNameValuePair("method", "bosspay.o2o.order.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[6] = new BasicNameValuePair("flag", "");

		// page_no and page_size are put on the returned params after signing, so they are not part
		// of the array passed to buildSignedParams.
		RequestParams requestParams = RequestSigner.buildSignedParams(params);
		requestParams.put("page_no", pageIndex + "");
		requestParams.put("page_size", pageSize + "");
		return requestParams;
	}

}

/*
 * Shows the signed-in user's shop products as a paged, pull-to-refresh list whose rows can be
 * ticked for an order. onCreateView builds the views; once checkLoginAndRedirect returns false,
 * checkShopStatus picks listType from the VIP state and starts the first header refresh. Product
 * pages are requested with buildProductParams and answered through sendCallback, which parses the
 * text on a worker thread and posts the result to parseHandler, or to errorHandler on failure.
 * parseProducts appends rows and decides whether the footer's more button shows. The adapter and
 * the check listeners share products, selectedIds and selectedProducts, with selectedIds keyed by
 * each product's brand value.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_myshop.BindApplyActivity;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.ResponseData;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺-> 商品列表->商品管理
 */
public class MyshopProductListFragment extends BaseFragment {
	View rootView;
	Context context;
	private ProductAdapter adapter;
	private TitleView titleView;
	private ListView listView;
	/**
	 * parseProducts appends to this list and the adapter reads it directly, so every change needs
	 * a notifyDataSetChanged before it shows.
	 */
	List<Product> products = new ArrayList<Product>();
	/**
	 * Holds the brand values of ticked rows; getView reads it to restore each checkbox, and
	 * ProductCheckListener keeps it in step with selectedProducts.
	 */
	List<String> selectedIds = new ArrayList<String>();
	List<Product> selectedProducts = new ArrayList<Product>();

	/**
	 * Set true by the first successful parse; checkShopStatus starts the automatic header refresh
	 * only while it is false.
	 */
	private boolean loaded = false;
	// 请求的列表类型：1 默认，2 非VIP用户，3 VIP用户
	private int listType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_listview_refresh, container, false);
		context = getActivity();
		initViews();
		return rootView;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void initViews() {
		titleView = (TitleView) rootView.findViewById(R.id.title);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.pullRefresh);
		listView = (ListView) rootView.findViewById(R.id.listview);
		titleView.setOnClickListener(new NoOpClickListener());
		setupListView();
		// The shop status, and with it the first refresh, run only when checkLoginAndRedirect
		// returns false; loadProducts repeats the same check on every refresh.
		if (!checkLoginAndRedirect()) {
			checkShopStatus();
		}
	}

	private void setupListView() {
		apiClient = createHttpHelper();
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(createMoreButtonLayout());
		refreshView.setOnHeaderRefreshListener(new MyshopProductListRefreshListener(this));
		moreButton.setOnClickListener(new NextPageClickListener());
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
		// 设置顶部标题
		titleView.setTitle("我的店铺");
		// On a rebuilt view the list may already hold rows, so the same total check as
		// parseProducts applies; with no rows and pageIndex above zero neither branch runs and the
		// footer keeps the state createMoreButtonLayout gave it.
		if (products.size() >= pageIndex) {
			moreButton.setVisibility(View.GONE);
		} else if (products.size() > 0) {
			moreButton.setVisibility(View.VISIBLE);
		}
		setupOrderButton();

	}

	/**
	 * 检查用户是否已开通店铺，并确定请求的列表类型
	 */
	final void checkShopStatus() {
		if (app.getUserInfo() != null) {
			// A non-VIP user whose order count equals ShopItem.TYPE_UNKNOWN is sent to
			// BindApplyActivity, and listType keeps its current value (1 on first use); with no
			// user info it is left unchanged as well.
			if (!SonhooUtils.isVip(context) && app.getUserInfo().getOrderCount() == ShopItem.TYPE_UNKNOWN) {
				// 非VIP用户且店铺类型未知时跳转到绑定申请界面
				startActivity(new Intent(context, BindApplyActivity.class));
			} else if (SonhooUtils.isVip(context)) {
				listType = 3;
			} else {
				listType = 2;
			}
		}
		// 如果未加载 开始分页 加载
		if (!loaded) {
			// Only the first visit refreshes automatically; later visits keep the loaded rows
			// until the user pulls.
			refreshView.startHeaderRefresh();
		}
	}

	/**
	 * 设置下订单
	 */
	private void setupOrderButton() {
		titleView.setRightListener("订购", new MyshopProductListCheckoutListener(this));
	}

	/**
	 * 分页请求商品列表的参数
	 */
	final List<NameValuePair> buildProductParams() {
		// 未用到的位置保持为 null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.products.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		// listType as chosen by checkShopStatus: 1 until it runs, then 2 for non-VIP or 3 for VIP.
		pairs[3] = new BasicNameValuePair("type", listType + "");
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		pairs[5] = new BasicNameValuePair("title", "");
		// NextPageClickListener raises page before building these params, so a click asks for the
		// next page number.
		pairs[6] = new BasicNameValuePair("page_no", page + "");
		pairs[7] = new BasicNameValuePair("page_size", pageSize + "");
		pairs[8] = new BasicNameValuePair("order_by", "");
		pairs[9] = new BasicNameValuePair("start_price", "");
		pairs[10] = new BasicNameValuePair("end_price", "");
		pairs[11] = new BasicNameValuePair("prom", "");
		pairs[12] = new BasicNameValuePair("bigclassid", "");
		pairs[13] = new BasicNameValuePair("smallclassid", "");
		return RequestSigner.buildSignedList(pairs);
	}

	/**
	 * 刷新时联网加载用户信息
	 */
	public void loadProducts() {
		if (checkLoginAndRedirect()) {
			dismissLoading();
			return;
		}
		// 联网加载用户自己的信息
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// A new client is made for each refresh, and its reply is handled by
		// MyshopProductListHttpHandler, which is given this fragment.
		httpClient.post("https://api.marketplace.example/api/get", buildUserInfoParams(), new MyshopProductListHttpHandler(this));
	}

	/**
	 * 联网请求用户信息的参数
	 */
	public RequestParams buildUserInfoParams() {
		// 未用到的位置保持为 null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.info.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * 商品信息列表显示
	 * 
	 */
	private class ProductAdapter extends BaseAdapter {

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
			// 设置 视图
			ProductViewHolder holder = new ProductViewHolder();
			// A fresh row is inflated on every call instead of reusing convertView, so each row
			// gets its own holder and listeners and no state carries over from another product.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myshop_product, null);
			holder.priceView = ((TextView) convertView.findViewById(R.id.tv_price));
			holder.numView = ((TextView) convertView.findViewById(R.id.tv_num));
			holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.checkBox_product));

			// 设置商品信息
			Product product = products.get(position);
			// Fields hold other data than their names suggest, as parseProducts fills them: detail
			// is item_no and color is norm in the text, category is productname on the checkbox,
			// and specification is the picture URL.
			holder.priceView.setText("￥" + product.getPrice());
			holder.numView.setText("货号:" + product.getDetail() + "\n" + "规格:" + product.getColor());
			holder.checkBox.setText(product.getCategory());
			UrlImageViewHelper.setUrlDrawable(holder.imageView, product.getSpecification(), R.drawable.to_load);
			// The click passes the product's brand as its id and minOrderQty as the type;
			// parseProducts sets minOrderQty to 1.
			convertView.setOnClickListener(new ProductClickListener(product.getBrand(), product.getMinOrderQty()));
			// The checked state is restored before the listener is attached below, so this
			// setChecked cannot fire ProductCheckListener and alter the selection.
			if (selectedIds.contains(product.getBrand())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnCheckedChangeListener(new ProductCheckListener(product));
			return convertView;
		}

		private class ProductViewHolder {
			TextView priceView;
			CheckBox checkBox;
			TextView numView;
			ImageView imageView;
		}
	}

	/**
	 * 响应商品信息详情显示,向商品详情发送商品的具体信息
	 */
	private class ProductClickListener implements View.OnClickListener {
		String productId;
		int type;

		public ProductClickListener(String productId, int type) {
			this.productId = productId;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, Product_detailActivity.class);
			// CPRODUCT_TYPE is always sent as 2, whatever type was passed in.
			intent.putExtra("product_id", productId);
			intent.putExtra("CPRODUCT_TYPE", 2);
			context.startActivity(intent);
		}
	}

	private class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {
		private Product product;

		public ProductCheckListener(Product product) {
			this.product = product;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Removing first keeps both lists free of duplicates: a row checked twice still
			// appears once in each, and an uncheck leaves the product in neither.
			selectedProducts.remove(product);
			selectedIds.remove(product.getBrand());
			if (isChecked) {
				selectedProducts.add(product);
				selectedIds.add(product.getBrand());
			} else {
				selectedIds.remove(product.getBrand());
				return;
			}
		}
	}

	/**
	 * 加载下一页商品
	 */
	private class NextPageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			page++;
			// The button stays hidden while the page loads. parseProducts shows it again only if
			// products are still outstanding; errorHandler shows it again when the page fails.
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// page was raised above, so buildProductParams puts the next page number in this
			// request.
			apiClient.sendRequest(buildProductParams(), "https://api.marketplace.example/api/get", sendCallback);
		}
	}

	private class NoOpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * 解析返回 的商品信息
	 */
	Handler parseHandler = new MyshopProductListParseHandler(this);

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * this work runs there and not on the worker threads that send to it.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			// A visible progress bar means a next-page load was running, so only that case brings
			// the more button back; a failed header refresh leaves the footer as it was.
			if (progressBar.getVisibility() == View.VISIBLE) {
				restoreMoreButton();
			}
		}
	};

	/**
	 * 处理解析信息
	 * 
	 */
	final void parseProducts(JSONObject json) {
		try {
			// Expects products.listinfo as an array and total_results at the top level; a missing
			// key or wrong type in any item throws, leaving items already added in products but
			// skipping the footer update, loaded and notifyDataSetChanged.
			JSONObject object = json.getJSONObject("products");
			JSONArray array = object.getJSONArray("listinfo");
			for (int i = 0; i < array.length(); i++) {
				Product product = new Product();
				JSONObject obj = array.getJSONObject(i);
				product.setBrand(obj.getString("product_id"));
				product.setCategory(obj.getString("productname"));
				product.setPrice(obj.getDouble("price"));
				product.setSoldCount(obj.getInt("sales"));
				product.setSpecification(obj.getString("picture"));
				product.setColor(AppUtils.cleanString(obj.getString("norm")));
				product.setDetail(AppUtils.cleanString(obj.getString("item_no")));
				product.setOnSaleStatus(obj.getInt("quantity"));
				product.setOnSaleStatus(1);
				product.setMinOrderQty(1);
				products.add(product);
			}
			// 获取商品总数
			pageIndex = json.getInt("total_results");
			// 如果还有未加载的商品则继续显示更多 否则就不显示
			if (products.size() >= pageIndex) {
				// 不显示分页
				moreButton.setVisibility(View.GONE);
			} else {
				// 显示分页
				moreButton.setVisibility(View.VISIBLE);
			}
			// Example: with total_results 45 and pageSize 20, the button shows after 20 and 40
			// rows and hides at 45; the bar hides on every successful parse.
			progressBar.setVisibility(View.GONE);
			loaded = true;
			// Without this the adapter, which reads products directly, would not draw the new
			// rows.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接受服务器的信息
	 */
	ResultCallback sendCallback = new ResultCallback() {
		@Override
		public void onFailure(String content, ResponseData responseData) {
			// Failures of the product request go straight to errorHandler.
			errorHandler.sendEmptyMessage(0);
		}

		@Override
		public void onSuccess(final String content, ResponseData responseData) {
			// The JSON is parsed off the calling thread. Malformed content goes to errorHandler,
			// which dismisses the loading state and restores the more button for a retry.
			new Thread() {
				public void run() {
					try {
						JSONObject json = new JSONObject(content);
						// The parsed object travels as msg.obj, so parseHandler, not this worker
						// thread, deals with it.
						parseHandler.sendMessage(Message.obtain(parseHandler, 0, json));
					} catch (JSONException e) {
						errorHandler.sendEmptyMessage(0);
					}
				};
			}.start();
		}
	};

	/**
	 * 刷新用户的列表
	 * 
	 */
	private class RefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			loadProducts();
		}
	}

	/**
	 * Receives the user_info object that UserInfoHttpHandler extracts on its worker thread.
	 */
	Handler userInfoHandler = new MyshopUserInfoHandler(this);

	/**
	 * 联网请求用户信息的HTTP Handler
	 * 
	 */
	class UserInfoHttpHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			// Failure is left to the library's default handling, and no message is posted.
			super.onFailure(error, content);
		}

		@Override
		public void onSuccess(final JSONObject json) {
			new Thread() {
				public void run() {
					try {
						// A response without user_info throws inside the worker; the exception is
						// printed and no message is sent.
						userInfoHandler.sendMessage(Message.obtain(userInfoHandler, 0, json.getJSONObject("user_info")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
}

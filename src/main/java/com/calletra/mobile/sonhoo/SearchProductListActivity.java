/*
 * Shows a two-column grid of products loaded page by page, in one of three modes chosen by intent
 * extras: keyword and class search, shop products (type 2 or 3), or the user's collection (when
 * the collect extra equals "Cproduct_collect"). onCreate reads the extras and then either replays
 * cached pages or calls listView.onDropDown(). The "more" button moves to the next page and sends
 * a signed request with requestCallback. Each page's JSON goes to handleProductList, which appends
 * to the shared products list, sets the more button against total_results, and refreshes
 * ProductAdapter. In shop mode each page is also stored in ACache, along with a preference that
 * holds the last page number.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ACache;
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

public class SearchProductListActivity extends BaseSonhooActivity {
	/**
	 * Holds every loaded page in arrival order. handleProductList only appends and the adapter
	 * reads it; nothing in this class clears it.
	 */
	List<Product> products = new ArrayList<Product>();
	ProductAdapter adapter;

	private String keyword = "";
	private String title;
	private String classId = "";
	private String classId2 = "";
	/**
	 * Collection mode is on only when this equals "Cproduct_collect": requests then use
	 * buildCollectParams and responses are read from "collects". Any non-empty value changes the
	 * title.
	 */
	String collectFlag = "";

	/**
	 * Being static, this is shared by every instance of the activity and is overwritten in each
	 * onCreate. It is sent as the "type" request parameter and passed on to the detail screen.
	 */
	public static int typeExtraKey = 1;
	/**
	 * Name of the intent extra that the type is read from.
	 */
	public static String typeKey = "Ctype";

	Handler productHandler = new SearchProductListResultHandler(this);
	Handler collectHandler = new SearchProductListErrorHandler(this);
	ResultCallback requestCallback = new SearchProductListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		keyword = intent.getStringExtra("seach");
		classId = intent.getStringExtra("classid");
		classId2 = intent.getStringExtra("classid2");
		title = intent.getStringExtra("title");
		// Falls back to 1 (neither shop type) when the extra is absent.
		typeExtraKey = intent.getIntExtra(typeKey, 1);
		collectFlag = intent.getStringExtra("Cproduct_collect");
		// Missing extras become empty strings, so the later equals() calls and the request
		// parameters never see null.
		if (classId == null) {
			classId = "";
		}
		if (classId2 == null) {
			classId2 = "";
		}
		if (keyword == null) {
			keyword = "";
		}
		if (collectFlag == null) {
			collectFlag = "";
		}

		setContentView(R.layout.activity_listview);

		initApp();

		// Shop mode shows the cached pages first. Every other mode goes straight to listView.onDropDown().
		if (isShopMode()) {
			loadCachedPages();
		} else {
			listView.onDropDown();
		}
	}

	/**
	 * Finds the views and sets up the title, the list and its adapter.
	 */
	private void initApp() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		// Each later setTitle overrides the earlier ones, so the order of priority is collection,
		// then shop type, then the "title" extra, then the default text.
		if (title != null) {
			titleView.setTitle(title);
		} else {
			titleView.setTitle("搜索产品");
		}
		if (typeExtraKey == 2 || typeExtraKey == 3) {
			titleView.setTitle("店铺产品");
		}
		if (!AppUtils.isEmpty(collectFlag)) {
			titleView.setTitle("产品收藏");
		}
		listView.setOnDropDownListener(new SearchProductListRefreshListener(this));

		listView.addFooterView(createListHeader());
		moreButton.setOnClickListener(new LoadMoreListener());

		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Adds one page of products to the list.
	 * 
	 * @param response
	 *            the page as returned by the server
	 */
	void handleProductList(JSONObject response) {
		try {
			// In shop mode every page is cached together with the last page number
			if (isShopMode()) {
				// Stores the raw response under "ProductACache" plus the current pageIndex, so
				// page 2 is kept as "ProductACache2". It is written before parsing, so a response
				// that later fails to parse is still cached.
				ACache aCache = ACache.getInstance(this);
				ImageUtils.putPref(this, "CProductACache_Last_page_no", String.valueOf(pageIndex));
				aCache.put("ProductACache" + pageIndex, response);
			}
			JSONArray jsonArray;
			// Collection responses nest the list under "collects"; every other mode uses
			// "products".
			if (collectFlag.equals("Cproduct_collect")) {
				jsonArray = response.getJSONObject("collects").getJSONArray("listinfo");

			} else {
				jsonArray = response.getJSONObject("products").getJSONArray("listinfo");
			}
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Product product = new Product();
				JSONObject productObject = jsonArray.getJSONObject(i);
				// Product id, name and picture URL are kept in the brand, category and
				// specification fields; the adapter and click listener read them back through the
				// matching getters.
				product.setBrand(productObject.getString("product_id"));
				product.setCategory(productObject.getString("productname"));
				product.setPrice(productObject.getDouble("price"));
				product.setSoldCount(productObject.getInt("sales"));
				product.setSpecification(productObject.getString("picture"));
				product.setMinOrderQty(1);

				products.add(product);
			}
			// Compares the running total against the server total. For example, 40 loaded of 45
			// keeps the button visible; once 45 are loaded it is hidden.
			itemCount = response.getInt("total_results");
			if (products.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}

			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			updateRefreshTime();

			// The empty view appears only when no product has been loaded from any page.
			if (products.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			// Products appended from this page before the parse failure stay in the list.
			e.printStackTrace();
			restoreMoreButton();
		}
	}

	/**
	 * Shows the cached pages, or starts loading when nothing is cached.
	 */
	private void loadCachedPages() {
		ACache mCache = ACache.getInstance(this);
		String lastPageNumber = ImageUtils.getPref(this, "CProductACache_Last_page_no");
		if (!AppUtils.isEmpty(lastPageNumber)) {
			int pageNumber = Integer.parseInt(lastPageNumber);
			// Setting pageIndex to the last cached page means the next "more" click asks for the
			// page after it. For example, with a stored value of 3, pages 1 to 3 are replayed and
			// the next request is for page 4.
			pageIndex = pageNumber;
			for (int i = 1; i <= pageNumber; i++) {
				JSONObject product = mCache.getJSONObject("ProductACache" + i);
				// Cache entries that are missing are skipped, and the remaining pages are still
				// shown.
				if (product != null) {
					handleProductList(product);
				}
			}
		} else {
			listView.onDropDown();
		}
	}

	private boolean isShopMode() {
		return (typeExtraKey == 2) || (typeExtraKey == 3);
	}

	private class LoadMoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The page number is raised before the parameters are built, so the request carries
			// the next page. The button stays hidden and the progress bar shown until a response
			// resets them.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			if (collectFlag.equals("Cproduct_collect")) {
				requestHelper.sendRequest(buildCollectParams(), "http://api.marketplace.example/api/get", requestCallback);
			} else {
				requestHelper.sendRequest(buildProductParams(), "http://api.marketplace.example/api/get", requestCallback);
			}
		}
	}

	/**
	 * The array has 20 slots and only 0-13 are filled. classid and class2id are added after
	 * signing, so they are not among the parameters handed to RequestSigner.buildSignedList.
	 */
	final List<NameValuePair> buildProductParams() {
		final NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.products.get");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		params[3] = new BasicNameValuePair("type", String.valueOf(typeExtraKey));
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		// The keyword is sent as the "title" filter; it is an empty string when no search text was
		// given.
		params[5] = new BasicNameValuePair("title", keyword);
		params[6] = new BasicNameValuePair("page_no", String.valueOf(pageIndex));
		params[7] = new BasicNameValuePair("page_size", String.valueOf(pageSize));
		// The unused filters are still sent, as empty strings.
		params[8] = new BasicNameValuePair("order_by", "");
		params[9] = new BasicNameValuePair("start_price", "");
		params[10] = new BasicNameValuePair("end_price", "");
		params[11] = new BasicNameValuePair("prom", "");
		params[12] = new BasicNameValuePair("bigclassid", "");
		params[13] = new BasicNameValuePair("smallclassid", "");
		List<NameValuePair> result = RequestSigner.buildSignedList(params);
		result.add(new BasicNameValuePair("classid", classId));
		result.add(new BasicNameValuePair("class2id", classId2));
		return result;
	}

	/**
	 * Collection requests carry only the user id and paging; keyword, type and class ids are not
	 * sent.
	 */
	final List<NameValuePair> buildCollectParams() {
		final NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.collect.list");
		String currentTime = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", currentTime);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[4] = new BasicNameValuePair("page_no", String.valueOf(pageIndex));
		params[5] = new BasicNameValuePair("page_size", String.valueOf(pageSize));
		return RequestSigner.buildSignedList(params);
	}

	private class ProductAdapter extends BaseAdapter {

		// Each row shows two products.
		@Override
		public int getCount() {
			// Rounds up the pair count, so 5 products give 3 rows and 4 give 2.
			return products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;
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
			// Rows are recycled, so every field must be set on each bind; this is why the right
			// cell is explicitly made visible again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_product, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.productLayout1 = (LinearLayout) convertView.findViewById(R.id.line_product1);
				holder.productLayout2 = (LinearLayout) convertView.findViewById(R.id.line_product2);
				holder.nameText1 = (TextView) convertView.findViewById(R.id.tv_productname1);
				holder.nameText2 = (TextView) convertView.findViewById(R.id.tv_productname2);
				holder.priceText1 = (TextView) convertView.findViewById(R.id.tv_price1);
				holder.priceText2 = (TextView) convertView.findViewById(R.id.tv_price2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row p shows products 2p and 2p+1; for example, row 2 shows products 4 and 5.
			int index1 = position * 2;
			int index2 = position * 2 + 1;
			if ((index1 <= products.size()) && (index2 <= products.size())) {
				Product product1 = products.get(index1);
				holder.priceText1.setText("￥" + product1.getPrice());
				holder.nameText1.setText(product1.getCategory());
				UrlImageViewHelper.setUrlDrawable(holder.imageView1, product1.getSpecification(),
						R.drawable.to_load);
				holder.productLayout1.setOnClickListener(new ProductClickListener(product1.getBrand()));

				// With an odd number of products loaded the last row has no right cell; it turns
				// invisible but keeps its space.
				if (index2 < products.size()) {
					Product product2 = products.get(index2);
					holder.productLayout2.setVisibility(View.VISIBLE);
					holder.priceText2.setText("￥" + product2.getPrice());
					holder.nameText2.setText(product2.getCategory());
					UrlImageViewHelper.setUrlDrawable(holder.imageView2, product2.getSpecification(),
							R.drawable.to_load);
					holder.productLayout2.setOnClickListener(new ProductClickListener(product2.getBrand()));
				} else {
					holder.productLayout2.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView imageView1;
			ImageView imageView2;
			LinearLayout productLayout1;
			LinearLayout productLayout2;
			TextView priceText1;
			TextView priceText2;
			TextView nameText1;
			TextView nameText2;
		}
	}

	/**
	 * Opens the detail screen for one product and passes along the current type.
	 */
	private class ProductClickListener implements OnClickListener {

		String productId;

		public ProductClickListener(String productId) {
			this.productId = productId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SearchProductListActivity.this, Product_detailActivity.class);
			intent.putExtra("product_id", productId);
			intent.putExtra("CPRODUCT_TYPE", typeExtraKey);
			startActivity(intent);
		}
	}

}

/*
 * Shows a paged product list in two columns, loading pages from a signed API request. A pull-down
 * on DropDownListView or the footer's more button leads to a request built by buildProductParams.
 * handleProducts appends the parsed products to the shared products list, which ProductAdapter
 * renders two per row. The more button stays visible until the loaded count reaches the server's
 * total_results. Tapping a cell opens Product_detailActivity for that product's id.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.Product_detailActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment {

	View rootView;// 缓存Fragment view
	ProductAdapter adapter;

	/** 从服务器取得的商品列表 */
	List<Product> products = new ArrayList<Product>();

	DropDownListView listView;
	Context context;
	public String uid = "";

	Handler responseHandler = new ProductResponseHandler(this);
	Handler errorHandler = new ProductErrorHandler(this);

	ResultCallback requestCallback = new ProductRequestCallback(this);

	private void initViews() {
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		listView.addFooterView(createMoreButtonLayout());
		listView.setOnDropDownListener(new ProductRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreClickListener());

		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Server fields land in differently named setters: product_id goes to brand, productname to
	 * category, sales to soldCount and picture to specification. getView reads them back the same
	 * way, using the category as the shown name, the specification as the image URL and the brand
	 * as the id passed to the detail screen.
	 */
	final void handleProducts(JSONObject response) {
		try {
			JSONArray p = response.getJSONObject("products").getJSONArray(
					"listinfo");

			// A missing key throws JSONException. Products parsed before the failure stay in the
			// list, the adapter update below is skipped, and the catch restores the button.
			for (int i = 0, length = p.length(); i < length; i++) {
				Product product = new Product();
				JSONObject pro = p.getJSONObject(i);

				product.setBrand(pro.getString("product_id"));
				product.setCategory(pro.getString("productname"));
				product.setPrice(pro.getDouble("price"));
				product.setSoldCount(pro.getInt("sales"));
				product.setSpecification(pro.getString("picture"));
				products.add(product);
			}
			// 总条数
			pageIndex = response.getInt("total_results");

			// For example, with 20 products loaded and a total of 35 the button stays visible;
			// once 40 are loaded the button is hidden.
			if (products.size() >= pageIndex) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
			AppUtils.setUpdateTime(context, listView);

		} catch (JSONException e) {
			e.printStackTrace();
			restoreMoreButton();
		}
	}

	final List<NameValuePair> buildProductParams() {
		// Fifteen of the twenty slots are filled; page and pageSize come from BaseFragment, and
		// the timestamp is read once so the sent value and the signature agree.
		NameValuePair[] requestValues = new NameValuePair[20];
		requestValues[0] = new BasicNameValuePair("method",
				"sonhoo.products.get");
		String timestamp = AppUtils.getCurrentTime();
		requestValues[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestValues[2] = new BasicNameValuePair("timestamp", timestamp);
		requestValues[3] = new BasicNameValuePair("type", "3");
		requestValues[4] = new BasicNameValuePair("uid", uid);

		requestValues[5] = new BasicNameValuePair("imei", "");
		requestValues[6] = new BasicNameValuePair("title", "");
		requestValues[7] = new BasicNameValuePair("page_no",
				String.valueOf(page));
		requestValues[8] = new BasicNameValuePair("page_size",
				String.valueOf(pageSize));
		requestValues[9] = new BasicNameValuePair("order_by", "");
		requestValues[10] = new BasicNameValuePair("start_price", "");
		requestValues[11] = new BasicNameValuePair("end_price", "");
		requestValues[12] = new BasicNameValuePair("prom", "");
		requestValues[13] = new BasicNameValuePair("bigclassid", "");
		requestValues[14] = new BasicNameValuePair("smallclassid", "");

		return RequestSigner.buildSignedList(requestValues);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list_viewshow, container, false);

		context = getActivity();

		initViews();

		// Only an empty list triggers the initial load, so a recreated view reuses products that
		// were already fetched.
		if (products.size() < 1) {
			listView.onDropDown();
		}

		return rootView;
	}

	private class ProductAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row per pair of products, rounded up: 5 products give 3 rows.
			return products.size() % 2 == 0 ? products.size() / 2 : (products
					.size() / 2) + 1;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_product, null);
				holder = new ViewHolder();
				holder.productImage1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.productImage2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.line_product1);
				holder.layout2 = (LinearLayout) convertView
						.findViewById(R.id.line_product2);
				holder.name1 = (TextView) convertView
						.findViewById(R.id.tv_productname1);
				holder.name2 = (TextView) convertView
						.findViewById(R.id.tv_productname2);
				holder.price1 = (TextView) convertView
						.findViewById(R.id.tv_price1);
				holder.price2 = (TextView) convertView
						.findViewById(R.id.tv_price2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row r shows products 2r and 2r+1; for any valid row, current is below the list size.
			int current = position * 2;
			int nextOne = current + 1;// 第二个下标

			if (current <= products.size() && nextOne <= products.size()) {
				Product p1 = products.get(current);
				// Both price views are hidden, so each cell shows only the name and the image.
				holder.price1.setVisibility(View.GONE);
				holder.name1.setText(p1.getCategory());
				UrlImageViewHelper.setUrlDrawable(holder.productImage1,
						p1.getSpecification(), R.drawable.to_load);
				holder.layout1.setOnClickListener(new ProductClickListener(p1
						.getBrand()));

				if (nextOne < products.size()) {
					Product p2 = products.get(nextOne);
					// Set back to visible explicitly because a recycled row may have made this
					// cell invisible.
					holder.layout2.setVisibility(View.VISIBLE);
					holder.price2.setVisibility(View.GONE);
					holder.name2.setText(p2.getCategory());
					UrlImageViewHelper.setUrlDrawable(holder.productImage2,
							p2.getSpecification(), R.drawable.to_load);
					holder.layout2.setOnClickListener(new ProductClickListener(
							p2.getBrand()));
				} else {
					// INVISIBLE rather than GONE keeps the first cell at half width. For example,
					// with 5 products row 2 has nextOne 5, so the second cell is blanked.
					holder.layout2.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			LinearLayout layout1;
			LinearLayout layout2;
			ImageView productImage1;
			ImageView productImage2;
			TextView name1;
			TextView name2;
			TextView price1;
			TextView price2;
		}

		public ProductAdapter() {
		}

	}

	/**
	 * 列表中商品显示的监听
	 * 
	 */
	private class ProductClickListener implements View.OnClickListener {

		/**
		 * Carries the value that handleProducts stored from product_id, which is passed on as the
		 * "product_id" extra.
		 */
		String productId;

		public ProductClickListener(String pId) {
			productId = pId;
		}

		@Override
		public void onClick(View view) {

			Intent intent = new Intent(context, Product_detailActivity.class);
			intent.putExtra("product_id", productId);
			startActivity(intent);
		}

	}

	private class LoadMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The page counter is advanced before the parameters are built, so the request asks
			// for the next page; handleProducts hides the progress bar again when the response
			// arrives.
			page += 1;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			apiClient.sendRequest(buildProductParams(),
					"http://api.shop.example/api/get", requestCallback);
		}
	}
}

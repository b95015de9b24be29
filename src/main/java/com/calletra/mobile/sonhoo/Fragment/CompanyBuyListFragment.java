/*
 * Shows one company's purchase requests as a pull-to-refresh list with two entries per row and a
 * load-more footer. The footer button advances the page and sends a signed request built by
 * buildRequestParams, with pageCallback handling the reply. handleBuyListResponse appends the
 * parsed entries to the shared products list, uses the server's total to decide whether the footer
 * stays, and notifies the adapter, which reads that list in pairs. Tapping an entry opens the
 * purchase detail screen with its id.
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
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.TuijianBuyDetailActivity;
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

public class CompanyBuyListFragment extends BaseFragment {
	/** 请求回来的缓存数据 */
	List<Product> products = new ArrayList<Product>();

	View rootView;

	Context context;

	DropDownListView listView;

	ProductListAdapter adapter;

	/**
	 * Read by buildRequestParams as the uid query condition, so it should be assigned before any
	 * request is sent.
	 */
	public String uid;

	ResultCallback pageCallback = new CompanyBuyListRequestCallback(this);

	Handler loadMoreHandler = new BuyListHandler(this);

	Handler refreshHandler = new CompanyBuyListErrorHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list_viewshow, container, false);
		context = getActivity();
		initResources();
		// A drop-down refresh starts only when nothing is cached, so a recreated view that still
		// holds entries shows them without reloading.
		if (products.size() < 1)
			listView.onDropDown();
		return rootView;
	}

	private void initResources() {
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		// On older platform versions ListView accepts footers only before setAdapter, so the
		// footer is added first.
		listView.addFooterView(createMoreButtonLayout());
		listView.setOnDropDownListener(new CompanyBuyListRefreshListener(this));

		moreButton.setOnClickListener(new LoadMoreClickListener());

		adapter = new ProductListAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 加载更多采购数据
	 * 
	 */
	private class LoadMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The page is advanced before the params are built, so the new page_no is sent; the
			// button stays hidden and the progress bar shown until a reply is handled.
			page++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			apiClient.sendRequest(buildRequestParams(), "http://api.shop.example/api/get", pageCallback);
		}
	}

	/**
	 * Fields are reused for each listinfo entry: brand holds the buy id, category the title and
	 * specification the picture address. Entries are appended to what is already cached, so each
	 * page extends the list.
	 */
	final void handleBuyListResponse(JSONObject json) {

		try {
			// 我要采购列表
			JSONArray buyList = json.getJSONObject("buys").getJSONArray("listinfo");
			int listSize = buyList.length();

			for (int i = 0; i < listSize; i++) {
				Product product = new Product();
				JSONObject buyItem = buyList.getJSONObject(i);
				product.setBrand(buyItem.getString("buy_id")); // 采购ID

				product.setCategory(buyItem.getString("buyname"));// 采购标题
				product.setSpecification(buyItem.getString("picture")); // 采购图片

				products.add(product);
			}

			// total_results is the server's count of all entries: with 20 cached and a total of 35
			// the footer stays visible, and with 35 cached it is hidden.
			pageIndex = json.getInt("total_results");
			if (products.size() >= pageIndex)
				moreButton.setVisibility(View.GONE);
			else
				moreButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			AppUtils.setUpdateTime(context, listView);

		} catch (JSONException e) {
			e.printStackTrace();
			restoreMoreButton();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 产品被单击时触发
	 * 
	 */
	private class ProductClickListener implements View.OnClickListener {
		String productId;

		public ProductClickListener(String productId) {
			this.productId = productId;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, TuijianBuyDetailActivity.class);
			intent.putExtra("product_id", productId);
			startActivity(intent);
		}
	}

	/**
	 * 商品列表适配器
	 * 
	 */
	private class ProductListAdapter extends BaseAdapter {

		public ProductListAdapter() {
		}

		@Override
		public int getCount() {
			// Each row holds two entries, so the count rounds up: 5 entries give 3 rows and 4 give
			// 2.
			int i = products.size();
			return i % 2 == 0 ? i / 2 : i / 2 + 1;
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
			ProductViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
				viewHolder = new ProductViewHolder();

				viewHolder.image1 = ((ImageView) convertView.findViewById(R.id.imageView1));
				viewHolder.image2 = ((ImageView) convertView.findViewById(R.id.imageView2));
				viewHolder.layout1 = ((LinearLayout) convertView.findViewById(R.id.line_product1));

				viewHolder.layout2 = ((LinearLayout) convertView.findViewById(R.id.line_product2));
				viewHolder.name1 = ((TextView) convertView.findViewById(R.id.tv_productname1));
				viewHolder.name2 = ((TextView) convertView.findViewById(R.id.tv_productname2));
				viewHolder.price1 = ((TextView) convertView.findViewById(R.id.tv_price1));
				viewHolder.price2 = ((TextView) convertView.findViewById(R.id.tv_price2));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = ((ProductViewHolder) convertView.getTag());
			}

			// Row n shows entries 2n and 2n+1, so row 2 shows entries 4 and 5.
			int productPosition1 = position * 2;
			int productPosition2 = position * 2 + 1;

			if (productPosition1 <= products.size() && productPosition2 <= products.size()) {
				Product product1 = products.get(productPosition1);
				viewHolder.price1.setVisibility(View.GONE);
				viewHolder.name1.setText(product1.getCategory());
				UrlImageViewHelper.setUrlDrawable(viewHolder.image1, product1.getSpecification(), R.drawable.to_load);

				viewHolder.layout1.setOnClickListener(new ProductClickListener(product1.getBrand()));

				// On an odd count the last row has no second entry; with 5 entries, row 2 shows
				// only entry 4 and its right cell is made invisible.
				if (productPosition2 < products.size()) {
					Product product2 = products.get(productPosition2);
					// A recycled row may have had its right cell hidden, so visibility is set back
					// explicitly.
					viewHolder.layout2.setVisibility(View.VISIBLE);
					viewHolder.price2.setVisibility(View.GONE);
					viewHolder.name2.setText(product2.getCategory());
					UrlImageViewHelper.setUrlDrawable(viewHolder.image2, product2.getSpecification(), R.drawable.to_load);

					viewHolder.layout2.setOnClickListener(new ProductClickListener(product2.getBrand()));
				} else {
					viewHolder.layout2.setVisibility(View.INVISIBLE);
				}

			}
			return convertView;
		}

		private class ProductViewHolder {
			TextView price2;
			TextView price1;
			TextView name2;
			TextView name1;

			LinearLayout layout2;
			LinearLayout layout1;
			ImageView image2;
			ImageView image1;

		}
	}

	/**
	 * Fills the first seven of 20 slots and returns the list that RequestSigner.buildSignedList
	 * makes from them; page and pageSize are read at call time.
	 */
	final List<NameValuePair> buildRequestParams() {

		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.buys.get");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		/* 查询条件 */
		params[3] = new BasicNameValuePair("uid", uid);
		params[4] = new BasicNameValuePair("title", "");
		params[5] = new BasicNameValuePair("page_no", page + "");
		params[6] = new BasicNameValuePair("page_size", pageSize + "");

		return RequestSigner.buildSignedList(params);
	}

}

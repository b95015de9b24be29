package com.calletra.mobile.sonhoo;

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
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求购列表: the buy requests of one buy category (from the second-level category list, extras
 * "classid", "classid2", "title") or of one company (from the company screen, extra "product_id" =
 * the seller's uid). Loaded page by page with sonhoo.buys.get, pull down to reload, "more" for the
 * next page; a tap opens the buy request.
 */
public class BuyListActivity extends BaseSonhooActivity {

	private String classId = "";
	private String classId2 = "";
	private String title = "";
	/** The company whose buy requests are listed; empty for a category. */
	private String uid = "";

	/** Loaded buy requests: buy_id in brand, buyname in category, picture in specification. */
	List<Product> items = new ArrayList<Product>();

	BuyAdapter adapter;

	Handler successHandler = new BuyListHandler(this);
	Handler failureHandler = new BuyListResponseHandler(this);
	ResultCallback requestCallback = new BuyListCallback(this);

	private void bindViews() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle(title);

		// The footer is added before setAdapter.
		listView.addFooterView(createListHeader());
		listView.setOnDropDownListener(new BuyListRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreListener());

		adapter = new BuyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 加载更多: asks for the next page; the footer shows the progress bar until the reply.
	 */
	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestHelper.sendRequest(buildListParams(), "http://api.market.example/api/get", requestCallback);
		}
	}

	/**
	 * Appends one page of result.buys.listinfo to items; total_results decides whether "more" is
	 * offered.
	 */
	final void parseBuyList(JSONObject result) {
		try {
			JSONArray list = result.getJSONObject("buys").getJSONArray("listinfo");
			for (int i = 0, size = list.length(); i < size; i++) {
				JSONObject buy = list.getJSONObject(i);
				Product product = new Product();
				product.setBrand(buy.optString("buy_id")); // 采购ID
				product.setCategory(buy.optString("buyname")); // 采购标题
				product.setSpecification(buy.optString("picture")); // 采购图片
				items.add(product);
			}
			itemCount = result.optInt("total_results", itemCount);

			if (items.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.GONE);
			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			updateRefreshTime();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * sonhoo.buys.get for the company (uid) or, with the class ids added after signing, for the
	 * category.
	 */
	final List<NameValuePair> buildListParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buys.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("title", "");
		pairs[5] = new BasicNameValuePair("page_no", pageIndex + "");
		pairs[6] = new BasicNameValuePair("page_size", pageSize + "");
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		params.add(new BasicNameValuePair("classid", classId));
		params.add(new BasicNameValuePair("class2id", classId2));
		return params;
	}

	/**
	 * Opens the buy request; product_id carries the buy_id.
	 */
	private class BuyClickListener implements View.OnClickListener {
		String buyId;

		public BuyClickListener(String buyId) {
			this.buyId = buyId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BuyListActivity.this, TuijianBuyDetailActivity.class);
			intent.putExtra("product_id", buyId);
			startActivity(intent);
		}
	}

	/**
	 * Two buy requests per row.
	 */
	class BuyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (items.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(BuyListActivity.this).inflate(R.layout.item_buy, null);
				holder = new ViewHolder();
				holder.leftImage = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.line_product1);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.line_product2);
				holder.leftName = (TextView) convertView.findViewById(R.id.tv_productname1);
				holder.rightName = (TextView) convertView.findViewById(R.id.tv_productname2);
				holder.leftMatch = (TextView) convertView.findViewById(R.id.tv_match1);
				holder.rightMatch = (TextView) convertView.findViewById(R.id.tv_match2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Product left = items.get(position * 2);
			holder.leftName.setText(left.getCategory());
			UrlImageViewHelper.setUrlDrawable(holder.leftImage, left.getSpecification(), R.drawable.to_load);
			holder.leftLayout.setOnClickListener(new BuyClickListener(left.getBrand()));
			holder.leftMatch.setVisibility(View.GONE);

			if (position * 2 + 1 < items.size()) {
				Product right = items.get(position * 2 + 1);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.rightName.setText(right.getCategory());
				UrlImageViewHelper.setUrlDrawable(holder.rightImage, right.getSpecification(), R.drawable.to_load);
				holder.rightLayout.setOnClickListener(new BuyClickListener(right.getBrand()));
				holder.rightMatch.setVisibility(View.GONE);
			} else {
				holder.rightLayout.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView leftImage, rightImage;
			LinearLayout leftLayout, rightLayout;
			TextView leftName, rightName, leftMatch, rightMatch;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		Intent intent = getIntent();
		// Read before bindViews (title) and before the first request (ids).
		if (intent.getStringExtra("classid") != null) {
			classId = intent.getStringExtra("classid");
		}
		if (intent.getStringExtra("classid2") != null) {
			classId2 = intent.getStringExtra("classid2");
		}
		if (intent.getStringExtra("title") != null) {
			title = intent.getStringExtra("title");
		}
		if (intent.getStringExtra("product_id") != null) {
			uid = intent.getStringExtra("product_id");
			title = "公司求购";
		}

		bindViews();
		// Must follow bindViews, which assigns listView.
		listView.onDropDown();
	}
}

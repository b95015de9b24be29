/*
 * Shows a shop's pending staff requests and lets the operator agree to or reject each one.
 * requestUsers posts a signed, paged list request, and parseUsers appends the returned rows to
 * items, which UserListAdapter draws. A row's buttons copy that row's index and a flag of 1
 * (agree) or -1 (reject) into the activity fields position and flag, then open a confirmation
 * dialog. Dialog tag 40 calls submitFlag, which posts a signed flag request built from those two
 * fields.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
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

public class MyShopNewCheckUserListActivity extends BaseSonhooActivity {

	/**
	 * Fallback for the "product_id" intent extra read in onCreate.
	 */
	public static int DEFAULT_PRODUCT_ID = 1;
	public static int FLAG_REJECT = 2;
	int productId;
	private ListView userListView;
	List<ShopItem> items = new ArrayList<ShopItem>();
	/**
	 * Built during field setup so the list can bind it in setListeners; it reads the shared items
	 * list directly.
	 */
	UserListAdapter adapter = new UserListAdapter();
	Handler listHandler = new MyShopNewCheckUserListHandler(this);
	Handler deleteHandler = new MyShopNewCheckUserDeleteHandler(this);
	/**
	 * The row and decision picked in CheckClickListener are held here until onPositiveButtonClicked(40) arrives.
	 * buildFlagParams reads both, so they must not change while the dialog is open.
	 */
	int position;
	/**
	 * Holds 1 when the agree button was pressed and -1 when reject was pressed, and is sent
	 * unchanged as the "flag" parameter.
	 */
	int flag;

	/**
	 * Response fields are stored in ShopItem setters with unrelated names: id→maxQuantity,
	 * uid→keywords, name→imageUrl, mobile→specification, type→level. getView and buildFlagParams
	 * read them back through the matching getters. Rows are appended, never cleared here. A bad
	 * entry stops the loop and skips the view updates below, except the adapter notification.
	 */
	void parseUsers(JSONObject resp) {
		JSONObject o;
		JSONArray array;
		try {
			array = resp.getJSONArray("list");
			int length = array.length();
			for (int k = 0; k < length; k++) {
				o = array.getJSONObject(k);
				ShopItem item = new ShopItem();
				item.setMaxQuantity(o.getInt("id"));
				item.setKeywords(o.getString("uid"));
				item.setImageUrl(o.getString("name"));
				item.setSpecification(o.getString("mobile"));
				item.setLevel(o.getInt("type"));
				items.add(item);
			}
			// items keeps growing across pages, so this compares the running total with itemCount.
			// For example, with itemCount 25 the button hides once 25 rows have arrived in total.
			if (items.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			// Decided on the whole list, not on this page, so an empty later page leaves the empty
			// view hidden.
			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// Runs only when every entry parsed, because a JSONException jumps past it.
			updateRefreshTime();
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		userListView = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		resetTitle();
		setListeners();
	}

	private void setListeners() {
		titleView.setTitle("员工待审核信息");
		// The footer is added before setAdapter, which older ListView versions require.
		userListView.addFooterView(createListHeader());
		userListView.setAdapter(adapter);
		moreButton.setOnClickListener(new Listenner());
		pullToRefreshView
				.setOnHeaderRefreshListener(new MyShopNewCheckUserRefreshListener(
						this));
	}

	/**
	 * Used both for a refresh and for the next page; pageIndex decides which page buildListParams
	 * asks for.
	 */
	final void requestUsers() {
		httpClient.post("https://api.shopmall.example/api/get", buildListParams(),
				new MyShopNewCheckUserListHttpHandler(this));
	}

	private void submitFlag() {
		// Shows a progress view before the post. Only the flag request shows one; the list request
		// does not.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shopmall.example/api/get", buildFlagParams(),
				new MyShopNewCheckUserListRawHttpHandler(this));
	}

	public RequestParams buildListParams() {
		String timestamp = AppUtils.getCurrentTime();
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.check.list");
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this,
				"uid"));
		// Only the four pairs are signed. page_no and page_size are added to the params after
		// signing, so they are not among the pairs given to the signer.
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("page_no", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		return params;

	}

	public RequestParams buildFlagParams() {
		ShopItem item = items.get(position);
		String timestamp = AppUtils.getCurrentTime();
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.o2o.user.flag");
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		// maxQuantity holds the request's "id" from the list response, as stored by parseUsers.
		pairs[3] = new BasicNameValuePair("id", String.valueOf(item
				.getMaxQuantity()));
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this,
				"uid"));
		pairs[5] = new BasicNameValuePair("flag", String.valueOf(flag));
		return RequestSigner.buildSignedParams(pairs);

	}

	class UserListAdapter extends BaseAdapter {

		private UserListAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index serves as the item id, so ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_myshop_order, null);
				holder = new ViewHolder();
				holder.infoText = (TextView) convertView
						.findViewById(R.id.tv_orderinfo);
				holder.flagText = (TextView) convertView
						.findViewById(R.id.tv_flag);
				holder.customerText = (TextView) convertView
						.findViewById(R.id.tv_customer);
				holder.addButton = (Button) convertView
						.findViewById(R.id.bt_add);
				holder.updateButton = (Button) convertView
						.findViewById(R.id.bt_update);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name comes from imageUrl and the mobile number from specification, matching
			// where parseUsers stored them.
			ShopItem item = items.get(position);
			holder.customerText.setText(item.getImageUrl());
			holder.infoText.setText("公司联系方式:" + item.getSpecification());
			holder.addButton.setVisibility(View.VISIBLE);
			// New listeners are made on every bind, so a recycled row acts on its current position
			// and not on the one it first showed.
			holder.updateButton
					.setOnClickListener(new CheckClickListener(position, 1));
			holder.updateButton.setText("同意");
			holder.addButton
					.setOnClickListener(new CheckClickListener(position, -1));
			holder.addButton.setText("拒绝");

			return convertView;
		}

		private class ViewHolder {
			TextView flagText;
			TextView customerText;
			TextView infoText;
			Button addButton;
			Button updateButton;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to DEFAULT_PRODUCT_ID (1) when the intent has no "product_id".
		productId = getIntent().getIntExtra("product_id", DEFAULT_PRODUCT_ID);
		setContentView(R.layout.activity_listview_refresh);
		initViews();
		// Runs after initViews, because pullToRefreshView is only assigned there.
		pullToRefreshView.startHeaderRefresh();
	}

	class Listenner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The page number is raised before requestUsers, so buildListParams asks for the next
			// page. The more button stays hidden and the progress bar shows until a response
			// updates them.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestUsers();
		}
	}

	private class CheckClickListener implements View.OnClickListener {

		int position;
		int flag;

		public CheckClickListener(int position, int flag) {
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// The dialog callback gets only a tag, so the chosen row and decision are kept in
			// activity fields for buildFlagParams.
			MyShopNewCheckUserListActivity.this.position = position;
			MyShopNewCheckUserListActivity.this.flag = flag;
			if (MyShopNewCheckUserListActivity.this.flag == 1) {
				showOkCancelDialog("同意绑定", "确认绑定公司的店铺");
			} else {
				showOkCancelDialog("拒绝绑定", "确认拒绝公司的绑定请求");
			}
		}
	}

	@Override
	public void onPositiveButtonClicked(int tag) {
		// 40: confirmation accepted, 41: return the stored result
		if (tag == 40) {
			submitFlag();
		}
		if (tag == 41) {
			// With tag 41 and no stored result, the screen stays open and nothing is returned.
			if (resultIntent == null) {
				return;
			}
			setResult(resultCode, resultIntent);
			finish();
		}
	}

}

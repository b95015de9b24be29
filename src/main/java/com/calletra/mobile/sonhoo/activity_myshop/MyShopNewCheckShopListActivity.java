/*
 * Lists pending shop-binding requests, paged with pull-to-refresh, and lets the user approve or
 * reject each one. onCreate reads product_id from the intent, builds the views and starts a header
 * refresh, and load-more advances pageIndex and posts initApp's signed request. parseStaffs
 * appends the returned items to staffs. Each row's two buttons carry the row position and a flag;
 * a click stores both in activity fields and opens a confirm dialog. A positive answer with action
 * 40 then posts buildFlagParams, which reads those fields, so staffs must not change between the
 * click and the confirmation.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

/*
 * 待审核店铺列表，显示待审核店铺信息
 * */
public class MyShopNewCheckShopListActivity extends BaseSonhooActivity {

	private ListView staffListView;
	/**
	 * This list is filled by parseStaffs, and both the adapter and buildFlagParams index it by row
	 * position.
	 */
	List<ShopItem> staffs = new ArrayList<ShopItem>();
	StaffAdapter staffAdapter = new StaffAdapter();
	int productId;
	public static int DEFAULT_PRODUCT_ID = 1;
	public static int FLAG_REJECT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to DEFAULT_PRODUCT_ID, which is 1, when the intent has no product_id.
		productId = getIntent().getIntExtra("product_id", DEFAULT_PRODUCT_ID);
		setContentView(R.layout.activity_listview_refresh);
		initViews();
		pullToRefreshView.startHeaderRefresh();// 刷新
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		staffListView = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		resetTitle();
		setListeners();
	}

	private void setListeners() {
		titleView.setTitle("店铺待审核信息");
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		staffListView.addFooterView(createListHeader());
		staffListView.setAdapter(staffAdapter);
		moreButton.setOnClickListener(new LoadMoreListener());
		pullToRefreshView.setOnHeaderRefreshListener(new MyShopNewCheckShopRefreshListener(this));
	}

	class StaffAdapter extends BaseAdapter {
		private class StaffViewHolder {
			TextView customerView;
			TextView orderInfoView;
			TextView flagView;
			Button updateButton;
			Button addButton;
		}

		private StaffAdapter() {
		}

		@Override
		public int getCount() { // 获取数据集合中数量
			return staffs.size();
		}

		@Override
		public Object getItem(int i) { // 获取指定位置的数据
			return staffs.get(i);
		}

		@Override
		public long getItemId(int i) { // 获取指定位置view对应数据的id
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			StaffViewHolder staffViewHolder;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_myshop_order, null);
				staffViewHolder = new StaffViewHolder();
				staffViewHolder.orderInfoView = (TextView) view
						.findViewById(R.id.tv_orderinfo);
				staffViewHolder.flagView = (TextView) view
						.findViewById(R.id.tv_flag);
				staffViewHolder.customerView = (TextView) view
						.findViewById(R.id.tv_customer);
				staffViewHolder.addButton = (Button) view
						.findViewById(R.id.bt_add);
				staffViewHolder.updateButton = (Button) view
						.findViewById(R.id.bt_update);
				view.setTag(staffViewHolder);
			} else {
				staffViewHolder = (StaffViewHolder) view.getTag();
			}
			// ShopItem fields are reused: imageUrl holds the name, specification holds the mobile
			// number, and level holds the type.
			ShopItem shopItem = staffs.get(i);
			String role = "业务员";
			int type = shopItem.getLevel();
			// A level equal to TYPE_ALL gets the first role label; any other level gets the
			// second.
			if (type ==  shopItem.TYPE_ALL) {
				role = "业务员";
			} else {
				role = "送货员";
			}
			staffViewHolder.customerView.setText("员工:" + shopItem.getImageUrl());
			staffViewHolder.orderInfoView.setText("员工联系方式:"
					+ shopItem.getSpecification());
			staffViewHolder.flagView.setText(role);
			staffViewHolder.addButton.setVisibility(View.GONE);
			// flag 1 approves, -1 rejects
			staffViewHolder.updateButton
					.setOnClickListener(new ApproveClickListener(i, 1));
			staffViewHolder.updateButton.setText("同意");

			// Both listeners are attached on every call, not only on inflation, so a recycled
			// row's buttons always carry the position the row now shows.
			staffViewHolder.addButton
					.setOnClickListener(new ApproveClickListener(i, -1));
			staffViewHolder.addButton.setText("拒绝");
			staffViewHolder.addButton.setVisibility(View.VISIBLE);

			return view;
		}
	}
		
	/**
	 * Increments pageIndex before requesting because initApp reads it when building the request.
	 */
	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			pageIndex = pageIndex + 1;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestStaffs();
		}
	}

	final void requestStaffs() {
		httpClient.post("https://api.shop.example/api/get", initApp(),
				new MyShopNewCheckShopListHttpHandler(this));
	}

	/**
	 * Appends to staffs without clearing it. itemCount is not read from this response, so the
	 * load-more check below compares against whatever value itemCount already holds.
	 */
	void parseStaffs(JSONObject jsonObject) {
		try {
			JSONArray staffsArray = jsonObject.getJSONArray("list");
			int count = staffsArray.length();
			for (int i = 0; i < count; i++) {
				Log.e("", jsonObject.toString());
				JSONObject staffJSONObject = staffsArray.getJSONObject(i);
				ShopItem shopItem = new ShopItem();
				// The id is stored in maxQuantity and sent back as "id" by buildFlagParams.
				shopItem.setMaxQuantity(staffJSONObject.getInt("id"));
				shopItem.setKeywords(staffJSONObject.getString("uid"));
				shopItem.setImageUrl(staffJSONObject.getString("name"));
				shopItem.setSpecification(staffJSONObject.getString("mobile"));
				shopItem.setLevel(staffJSONObject.getInt("type"));
				staffs.add(shopItem);
			}
			if (staffs.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			if (staffs.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			staffAdapter.notifyDataSetChanged();
			updateRefreshTime();
		} catch (JSONException e) {
			e.printStackTrace();
			staffAdapter.notifyDataSetChanged();
		}
	}

	public RequestParams initApp() {
		// unset slots of the array stay null
		NameValuePair[] params = new NameValuePair[20];
		// The method name selects the pending-shop list; only the first four slots are filled.
		params[0] = new BasicNameValuePair("method", "sonhoo.shop.check.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams requestParams = RequestSigner.buildSignedParams(params);
		// page_no and page_size are put on the returned params after signing, so they are not part
		// of the array passed to buildSignedParams.
		requestParams.put("page_no", pageIndex + "");
		requestParams.put("page_size", pageSize + "");
		return requestParams;
	}

	/**
	 * Hold the last clicked row and its flag between the button click and the dialog's positive
	 * answer, where buildFlagParams reads them.
	 */
	int position;
	int flag;

	private class ApproveClickListener implements View.OnClickListener {
		int position;
		int flag;

		public ApproveClickListener(int position, int flag) {
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View view) {
			// Stored before the dialog opens because submitFlag runs later, from the dialog
			// callback, and has no other way to know the row.
			MyShopNewCheckShopListActivity.this.position = position;
			MyShopNewCheckShopListActivity.this.flag = flag;
			if (MyShopNewCheckShopListActivity.this.flag == 1) {
				showOkCancelDialog("同意绑定", "确认员工绑定公司的店铺");
			} else {
				showOkCancelDialog("拒绝绑定", "确认拒绝员工的绑定请求");
			}
		}
	}

	Handler listHandler = new MyShopCheckShopListHandler(this);
	Handler approveHandler = new MyShopCheckShopDeleteHandler(this);

	@Override
	public void onPositiveButtonClicked(int actionId) {
		// Action 41 returns resultCode and resultIntent and finishes, but only when resultIntent
		// has been set.
		if (actionId == 41) {
			if (resultIntent == null) {
				return;
			}
			setResult(resultCode, resultIntent);
			finish();
		}
		// Action 40 is checked in a separate if statement, so it runs independently of the branch
		// for action 41.
		if (actionId == 40) {
			submitFlag();
		}
	}

	private void submitFlag() {
		// The progress dialog is given httpClient as well as its message text.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shop.example/api/get", buildFlagParams(),
				new MyShopNewCheckShopListRawHttpHandler(this));
	}

	public RequestParams buildFlagParams() {
		// position must still be valid in staffs, or List.get throws IndexOutOfBoundsException.
		ShopItem shopItem = staffs.get(position);
		// unset slots of the array stay null
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.o2o.shop.flag");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("id", shopItem.getMaxQuantity() + "");
		params[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		// The flag is 1 to approve or -1 to reject, sent as a string.
		params[5] = new BasicNameValuePair("flag", flag + "");

		return RequestSigner.buildSignedParams(params);
	}
}

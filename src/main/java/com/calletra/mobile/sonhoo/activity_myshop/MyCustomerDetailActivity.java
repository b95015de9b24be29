/*
 * Shows one customer's header (category, a second field and address), a paged list of work
 * records, and loads that customer's address list two at a time. The customer arrives as a parcel
 * in the intent and must be set before initViews, because updateHeader and both parameter builders
 * dereference it. initViews binds the views and inflates a popup whose two entries start the add
 * actions. initList attaches the footer, adapter, load-more and refresh listeners, then fills the
 * header and wires the click actions. Work rows are appended by parseWorkList. A row tap opens
 * MyWorkDetailActivity and remembers the row in selectedIndex, which a RESULT_OK return then
 * removes. onResume can swap in a customer left in MyCustomerMlistActivity's static
 * pendingCustomer.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.model.Work;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.ListViewUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomerDetailActivity extends BaseSonhooActivity{
	private ListView listView;
	private LinearLayout addWorkLayout, addAddressLayout;
	ProgressBar loadingBar;
	/**
	 * cityText and allText live inside popupView and act as its two menu entries; cityListText is
	 * hidden.
	 */
	private TextView addressText,cityText,allText,cityListText;
	TextView sendAddressText;
	WorkAdapter workAdapter = new WorkAdapter();
	List<Work> workList = new ArrayList<Work>();
	Handler workHandler = new DetailHandler(this);
	Handler addressHandler = new AddressTextHandler(this);
	Customer customer;
	PopupWindow popupWindow;
	View popupView ;
	/**
	 * Set by WorkItemListener before the detail screen opens; onActivityResult removes this index
	 * on RESULT_OK, so it assumes the list has not changed in between.
	 */
	private int selectedIndex;
	
	/**
	 * Builds a new focusable PopupWindow on each call around the single popupView inflated in
	 * initViews, and anchors it below v.
	 */
	void showPopup(View v) {
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new CustomerDetailPopupTouchListener(this));
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_map_home));
		popupWindow.showAsDropDown(v);
	}


	/**
	 * The JSON keys land in differently named setters: id→jobTitle, name→startDate,
	 * cid→companyName, flag→endDate, addtime→status, content→contact. Readers must use the
	 * matching getters. A missing key throws JSONException and ends the loop. Rows added before
	 * that stay, and the adapter is notified of them.
	 */
	void parseWorkList(JSONObject response) {
		try {
			JSONArray products = response.getJSONArray("list");
			for (int i = 0, size = products.length(); i < size; i++) {
				JSONObject product = products.getJSONObject(i);
				Work obj = new Work();
				obj.setJobTitle(product.getString("id"));
				obj.setStartDate(product.getString("name"));
				obj.setCompanyName(product.getString("cid"));
				obj.setEndDate(product.getString("flag"));
				obj.setStatus(product.getString("addtime"));
				obj.setContact(AppUtils.cleanString(product.getString("content")));
				workList.add(obj);
			}
			// With an itemCount of 25, a first page of 20 rows keeps the more button visible; a
			// later page that brings the total to 25 or more hides it.
			if (workList.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			workAdapter.notifyDataSetChanged();
			// Called after notifyDataSetChanged, so the adapter it reads already reports the new
			// rows.
			ListViewUtils.setListViewHeight(listView);
		} catch (JSONException e) {
			e.printStackTrace();
			workAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listview);
		addressText = (TextView) findViewById(R.id.tv_address);
		sendAddressText = (TextView)findViewById(R.id.tv_send_address);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		addWorkLayout = (LinearLayout) findViewById(R.id.line_add_work);
		addAddressLayout = (LinearLayout) findViewById(R.id.line_add_address);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Inflated once here; the popup's TextViews are looked up from it, so showPopup works only
		// after initViews.
		popupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_cityselect, null);
		cityText = (TextView) popupView.findViewById(R.id.tv_city);
		allText =(TextView) popupView.findViewById(R.id.tv_all);
		allText.setTextColor(colorBlack);
		cityListText=(TextView) popupView.findViewById(R.id.tv_citylist);
		cityListText.setVisibility(View.GONE);
		cityText.setText("新增客户拜访");
		allText.setText("新增送货地址");
		resetTitle();
		// initList calls updateHeader, which dereferences customer, so onCreate must set customer
		// before initViews.
		initList();
	}

	private void initList() {
		listView.addFooterView(createListHeader());
		listView.setAdapter(workAdapter);
		moreButton.setOnClickListener(new WorkLoadMoreListener());
		pullToRefreshView.setOnHeaderRefreshListener(new DetailRefreshListener(this));
		updateHeader();
		setupActions();
	}

	private void updateHeader() {
		// The category label comes from getGender through Customer.getTypeLabel, getWechat follows
		// after a tab, and getHobby is shown as the address on a second line.
		addressText.setText("客户分类:"+Customer.getTypeLabel(customer.getGender())+"\t "+customer.getWechat()+"\n地址:"+customer.getHobby());
		titleView.setTitle(customer.getSource());
	}


	private void setupActions() {
		titleView.setRightListener("添加", new DetailTitleListener(this));
		addAddressLayout.setOnClickListener(new ViewAddressClickListener(this));
		allText.setOnClickListener(new DialogViewAddressClickListener(this));
		addressText.setOnClickListener(new CustomerAddClickListener(this));
		cityText.setOnClickListener(new WorkAddClickListener(this));
	}

	final void loadWorks() {
		httpClient.post("http://api.example/api/get", initApp(), new DetailSuccessHandler(this));
	}

	private void loadAddresses() {
		httpClient.post("http://api.example/api/get", buildAddressParams(), new ReloadRequestHandler(this));
	}

	/**
	 * "cid" is added only when getCustomerName is not empty, and after signing, like the page
	 * fields; without it the request carries no customer filter.
	 */
	public RequestParams initApp() {
		// unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.work.list");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("page_no", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		if (!AppUtils.isEmpty(customer.getCustomerName())) {
			params.put("cid", String.valueOf(customer.getCustomerName()));
		}
		return params;
	}
	
	/**
	 * Unlike initApp, "cid" is always among the signed pairs and page_size is fixed at 2. It
	 * shares pageIndex with the work list, and onCreate calls it before any load-more tap.
	 */
	public RequestParams buildAddressParams() {
		// unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.address.list");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		pairs[4] = new BasicNameValuePair("cid", customer.getCustomerName());
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("page_no", String.valueOf(pageIndex));
		params.put("page_size", "2");
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen drops the row that was tapped; a matching requestCodeA
		// instead inserts the returned "product" Work at the top.
		if (resultCode == RESULT_OK) {
			workList.remove(selectedIndex);
			workAdapter.notifyDataSetChanged();
		} else if(resultCode == requestCodeA){
			Work work = (Work) data.getParcelableExtra("product");
			workList.add(0, work);
			workAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_customer_d1);
		// The customer is read as a parcel under "product_id"; everything after this dereferences
		// it.
		customer = (Customer) getIntent().getParcelableExtra("product_id");
		initViews();
		// The work list loads through the refresh header's listener; the address list is requested
		// directly after it.
		pullToRefreshView.startHeaderRefresh();
		loadAddresses();
	}

	class WorkLoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Advances the shared pageIndex and then posts loadWorks, so page_no is the new page.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadWorks();
		}
	}

	private class WorkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return workList.size();
		}

		@Override
		public Object getItem(int position) {
			return workList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WorkViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myshop_work, null);
				holder = new WorkViewHolder();
				holder.topLeftText =(TextView) convertView.findViewById(R.id.tv_TopLeft);
				holder.topRightText = (TextView) convertView.findViewById(R.id.tv_TopRight);
				holder.bottomLeftText = (TextView) convertView.findViewById(R.id.tv_BottomLeft);
				holder.bottomRightText = (TextView) convertView.findViewById(R.id.tv_BottomRight);
				holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
				holder.addressLayout = (LinearLayout)convertView.findViewById(R.id.line_Address);
				convertView.setTag(holder);
			} else {
				holder = (WorkViewHolder) convertView.getTag();
			}
			Work work = workList.get(position);
			// Given parseWorkList's key mapping, these rows show the "name", "content" and
			// "addtime" values of each record.
			holder.topLeftText.setText(work.getStartDate());
			// getEndDate holds the "flag" value; it must parse as an int, or Integer.parseInt
			// throws NumberFormatException during the bind.
			holder.topRightText.setText(SonhooUtils.getStatusText(Integer.parseInt(work.getEndDate())));
			holder.topRightText.setTextColor(colorOrange);
			holder.topRightText.setTextSize(18);
			// String concatenation makes a null contact show as the text "null".
			holder.bottomLeftText.setText(""+work.getContact());
			holder.addressText.setText(work.getStatus());
			// The position is captured at bind time; a click stores it in selectedIndex for
			// onActivityResult.
			convertView.setOnClickListener(new WorkItemListener(work, position));
			return convertView;
		}

		private class WorkViewHolder {
			TextView topLeftText, topRightText,bottomLeftText,bottomRightText,addressText;
			LinearLayout addressLayout; 
		}
	}

	private class WorkItemListener implements View.OnClickListener {
		Work work;
		int position;

		public WorkItemListener(Work work, int position) {
			this.work = work;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectedIndex = position;
			Intent intent = new Intent(MyCustomerDetailActivity.this, MyWorkDetailActivity.class);
			intent.putExtra("product", work);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The swap happens only when pendingCustomer is non-null and isVip is true, and the static
		// field is not cleared here. It also runs on the first resume after onCreate.
		if(MyCustomerMlistActivity.pendingCustomer!=null){
			if(MyCustomerMlistActivity.pendingCustomer.isVip()){
				Customer c = MyCustomerMlistActivity.pendingCustomer;
				customer = c;
				updateHeader();
			}
		}
	}
}

/*
 * Shows one customer's delivery addresses, fetched page by page with signed API requests, and adds
 * an edit mode that shows a delete button on each row. onCreate reads the customer id and order
 * type from the intent, then initViews wires the views, adapter, load-more footer, title actions
 * and pull-to-refresh before the header refresh starts. loadAddresses always sends initApp's
 * parameters, so the shared pageIndex decides which page comes back. A tapped row either hands its
 * address to MyShopOrderToActivity and finishes two activities (order mode) or opens the address
 * editor for a result.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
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
import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ActivityStack;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCustomerAddressListActivity extends BaseSonhooActivity {
	/**
	 * Backs AddressAdapter; onActivityResult clears it for a reload or inserts a returned address
	 * at index 0.
	 */
	List<SetAddress> addressList = new ArrayList<SetAddress>();
	Button submitButton;
	private ListView listView;
	AddressAdapter adapter = new AddressAdapter();
	/**
	 * Row index of the most recent delete tap, stored after the delete request is posted.
	 */
	int pendingPosition;
	String userId = "";
	private boolean editMode = false;
	Handler requestHandler = new AddressListHandler(this);
	Handler refreshHandler = new DeleteAddressHandler(this);
	private int orderType;
	/**
	 * Field initializers run after the superclass constructor, so this captures the inherited
	 * starting pageIndex; onActivityResult restores it before a full reload.
	 */
	private final int firstPageIndex = pageIndex;
	/**
	 * Taken from the "product_id" extra; sent as "cid" in both requests and passed to the editor,
	 * so it is null if that extra is absent.
	 */
	String customerId; 

	private void initViews() {
		submitButton = (Button) findViewById(R.id.bt_submit);
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		
		listView.setAdapter(adapter);
		listView.addFooterView(createListHeader());
		// The load-more listener advances pageIndex before requesting, so each tap asks for the
		// next page.
		moreButton.setOnClickListener(new AddressLoadMoreListener());
		// initData needs titleView and pullToRefreshView, so it must run after the findViewById
		// calls above.
		initData();
		setupListeners();
	}

	private void setupListeners() {
		titleView.setTitle("客户收货地址");
		submitButton.setOnClickListener(new AddAddressClickListener(this));
	}

	/**
	 * Shows the progress dialog, then posts the signed delete request built for this id.
	 */
	private void deleteAddress(int addressId) {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.example/api/get", buildDeleteParams(addressId), new AddressListRequestHandler(this));
	}

	private void initData() {
		userId = ImageUtils.getPref(this, "uid");
		resetTitle();
		titleView.setRightListener("编辑", new AddressListTitleListener(this));
		pullToRefreshView.setOnHeaderRefreshListener(new AddressListRefreshListener(this));
	}

	/**
	 * Flips the flag and the right title text together; notifyDataSetChanged makes getView rebind
	 * every visible row, which shows or hides the delete buttons.
	 */
	final void toggleEditMode() {
		if (!editMode) {
			titleView.setRightText("确定");
			editMode = true;
		} else {
			editMode = false;
			titleView.setRightText("编辑");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * initApp reads pageIndex when it is called, so callers set pageIndex before calling this.
	 */
	final void loadAddresses() {
		httpClient.post("http://api.example/api/get", initApp(), new AddressListSuccessHandler(this));
	}

	/**
	 * Only the five pairs are passed to the signer; page_no and page_size are put afterwards, so
	 * they are not among the signed pairs.
	 */
	public RequestParams initApp() {
		// unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.address.list");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", userId);
		pairs[4] = new BasicNameValuePair("cid", customerId);
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		params.put("page_no", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		return params;
	}

	/**
	 * Reads "uid" from preferences again instead of using userId, and sends no paging fields.
	 */
	public RequestParams buildDeleteParams(int addressId) {
		// unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.address.del");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", String.valueOf(addressId));
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		pairs[5] = new BasicNameValuePair("cid", customerId);
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}

	class AddressLoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// From page 1 this asks for page_no=2. The footer button is hidden and the progress
			// bar shown while the request runs.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadAddresses();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit that returned RESULT_OK empties the list and reloads from the first page.
		// Otherwise, a matching result code inserts the returned "product" parcel at the top with
		// no reload.
		if (resultCode == RESULT_OK) {
			addressList.clear();
			pageIndex = firstPageIndex;
			showProgress(0, "正在加载中,请稍等...", httpClient);
			loadAddresses();
		} else if(resultCode == requestCodeA){
			SetAddress  address = (SetAddress) data.getParcelableExtra("product");
			addressList.add(0, address);
			adapter.notifyDataSetChanged();
		}
	}

	class AddressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressViewHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// views are cached in a holder tag.
			if (convertView == null) {
				convertView = (LayoutInflater.from(getApplicationContext())).inflate(R.layout.item_address, null);
				holder = new AddressViewHolder();
				holder.btnDelete = (Button) convertView.findViewById(R.id.bt_delete);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tvAddressDetail = (TextView) convertView.findViewById(R.id.tv_addressDetail);
				holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
				convertView.setTag(holder);
			} else {
				holder = (AddressViewHolder) convertView.getTag();
			}
			SetAddress address = new SetAddress();
			address = addressList.get(position);
			// Visibility is set on every bind because a recycled row keeps the state of whatever
			// row it showed before.
			if (editMode) {
				holder.btnDelete.setVisibility(View.VISIBLE);
			} else {
				holder.btnDelete.setVisibility(View.GONE);
			}
			holder.tvName.setText(address.getName());
			holder.tvAddress.setText(address.getProvince() + address.getCity() + address.getArea());
			holder.tvAddressDetail.setText(address.getAddress());
			// A new listener is built on each bind so a recycled row deletes its current address
			// id and position, not those of an earlier row.
			holder.btnDelete.setOnClickListener(new AddressDeleteListener(address.getId(), position));
			// Only isDefault == 1 shows the default marker; any other value hides it.
			if (address.getIsDefault() == 1) {
				holder.tvDefault.setVisibility(View.VISIBLE);
			} else {
				holder.tvDefault.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new AddressItemListener(address));
			return convertView;
		}

		private class AddressViewHolder {
			Button btnDelete;
			TextView tvName, tvAddress, tvAddressDetail, tvDefault;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address);
		Intent intent = getIntent();
		customerId =  intent.getStringExtra("product_id");
		// Defaults to 0 when the extra is missing; AddressItemListener compares it with
		// MyCustomerMlistActivity.modeOrder.
		orderType = intent.getIntExtra("ORDER_TYPE", 0);
		initViews();
		// The first load goes through the pull-to-refresh header, whose listener was set in
		// initData.
		pullToRefreshView.startHeaderRefresh();
	}

	private class AddressDeleteListener implements View.OnClickListener {
		int addressId, position;

		public AddressDeleteListener(int id, int position) {
			this.addressId = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showProgress(0, "正在加载中,请稍等...", httpClient);
			deleteAddress(addressId);
			// Recorded after deleteAddress returns, so the row index is set only once the request
			// has been handed to httpClient.
			pendingPosition = position;
		}
	}

	private class AddressItemListener implements View.OnClickListener {
		SetAddress address;

		public AddressItemListener(SetAddress a) {
			address = a;
		}
		@Override
		public void onClick(View v) {
			// In order mode the address goes into MyShopOrderToActivity's static pendingAddress
			// before two activities are finished. In other modes it opens the editor with request
			// code 0, and the result is handled in onActivityResult.
			if (orderType == MyCustomerMlistActivity.modeOrder) {
				MyShopOrderToActivity.pendingAddress = address;
				ActivityStack.finishTopTwo();
			}else{
				Intent intent = new Intent(MyCustomerAddressListActivity.this, MyCustomerAddressAddActivity.class);
				intent.putExtra("Ccustomer", customerId);
				intent.putExtra("address", address);
				startActivityForResult(intent, 0);
			}
		}
	}
}

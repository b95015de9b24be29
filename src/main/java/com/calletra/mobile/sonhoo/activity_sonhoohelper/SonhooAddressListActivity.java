/*
 * Shows the user's saved addresses in a paged list with pull-to-refresh, a "more" footer, and an
 * edit mode that reveals per-row delete buttons. The mode extra decides what a row tap does. With
 * 0, the row is opened in SonhooAddressUpdateActivity for a result; with 1, the address is saved
 * to the set_* preferences and RESULT_OK is returned to the caller. Deleting is a two-step flow:
 * the row's delete button records its index in selectedPosition and opens a confirm dialog with
 * request code 39. Confirming then posts a signed delete request for the address at that index.
 * List and delete requests are sent through httpClient with signed RequestParams, and their
 * responses go to separate handler classes.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.Cart_OrderActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.SetAddress;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SonhooAddressListActivity extends BaseSonhooActivity {

	private ListView addressListView;

	Button addButton;

	/**
	 * Backing list for AddressAdapter; row positions index straight into it.
	 */
	List<SetAddress> addresses = new ArrayList<SetAddress>();

	AddressAdapter adapter = new AddressAdapter();

	String uid = "";
	/**
	 * Value of the CORDER_Address extra, default 0. 0 means manage addresses, 1 means pick one for
	 * the order screen.
	 */
	int mode = 0;

	/**
	 * Starts from the CPRODUCT_TYPE extra, and is flipped by toggleEditMode. It controls the
	 * delete buttons and the right-hand title text.
	 */
	private boolean editing = false;
	/**
	 * Row index stored by DeleteClickListener and read in onPositiveButtonClicked. The address
	 * deleted is whatever sits at that index when the dialog is confirmed.
	 */
	int selectedPosition;

	Handler loadHandler = new AddressListResponseHandler(this);
	Handler deleteHandler = new AddressDeleteResponseHandler(this);

	public SonhooAddressListActivity() {
	}

	/**
	 * Writes every field of the chosen address under the same set_* keys the add screen uses, plus
	 * set_email.
	 */
	private void saveAddressToPrefs(SetAddress address) {
		ImageUtils.putPref(this, "set_name", address.getName());
		ImageUtils.putPref(this, "set_province", address.getProvince());
		ImageUtils.putPref(this, "set_city", address.getCity());
		ImageUtils.putPref(this, "set_area", address.getArea());
		ImageUtils.putPref(this, "set_postcode", address.getPostcode());
		ImageUtils.putPref(this, "set_phone", address.getPhone());
		ImageUtils.putPref(this, "set_mobile", address.getMobile());
		ImageUtils.putPref(this, "set_address", address.getAddress());
		ImageUtils.putPref(this, "set_email", address.getEmail());
	}

	/**
	 * Wires the list, footer and title. setupHeader also loads uid from preferences, which initApp
	 * needs before any list request is sent.
	 */
	private void initViews() {
		addButton = (Button) findViewById(R.id.bt_submit);
		addressListView = (ListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		addressListView.setAdapter(adapter);
		addressListView.addFooterView(createListHeader());
		moreButton.setOnClickListener(new AddClickListener());
		setupHeader();
		setupAddButton();
	}

	/**
	 * In mode 0, the button opens the add flow and the title reads address management. In mode 1,
	 * the button itself carries that label and gets a different listener.
	 */
	private void setupAddButton() {
		if (mode == 0) {
			titleView.setTitle("地址管理");
			addButton.setOnClickListener(new AddAddressClickListener(this));
		} else {
			addButton.setText("地址管理");
			addButton.setOnClickListener(new ReloadClickListener(this));
		}
	}

	private void setupHeader() {
		uid = ImageUtils.getPref(this, "uid");
		resetTitle();
		// The right-hand label reflects the starting edit state, so opening in edit mode shows the
		// confirm label at once.
		String right = editing ? "确定" : "编辑";
		titleView.setRightListener(right, new AddressEditToggleListener(this));
		pullToRefreshView.setOnHeaderRefreshListener(new RefreshListener(this));
	}

	/**
	 * Flips edit mode and refreshes the adapter, so getView re-runs and shows or hides every
	 * delete button.
	 */
	final void toggleEditMode() {
		if (editing == false) {
			titleView.setRightText("确定");
			editing = true;
		} else {
			editing = false;
			titleView.setRightText("编辑");
		}
		adapter.notifyDataSetChanged();
	}

	private void deleteAddress(int id) {
		// This call shows progress, and onPositiveButtonClicked has already shown it once before
		// calling deleteAddress.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.shop.example/api/get",
				buildDeleteParams(id), new AddressListRequestHandler(this));
	}

	/**
	 * Shows no progress itself; callers such as onActivityResult and AddClickListener show their
	 * own indicator first.
	 */
	final void loadAddressList() {
		httpClient.post("http://api.shop.example/api/get", initApp(),
				new AddressListSuccessHandler(this));
	}

	/**
	 * Builds the signed list request for the current page. For example, pageIndex 2 and pageSize
	 * 10 send page_no "2" and page_size "10".
	 */
	public RequestParams initApp() {
		String method = "sonhoo.address.list.get";
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";

		// the unused slots stay null
		NameValuePair[] requestData = new NameValuePair[20];
		requestData[0] = new BasicNameValuePair("method", method);
		requestData[1] = new BasicNameValuePair("appid", appid);
		requestData[2] = new BasicNameValuePair("timestamp", timestamp);
		requestData[3] = new BasicNameValuePair("uid", uid);
		requestData[4] = new BasicNameValuePair("page_no", +pageIndex + "");
		requestData[5] = new BasicNameValuePair("page_size", pageSize + "");

		return RequestSigner.buildSignedParams(requestData);
	}

	/**
	 * Created per row in getView. onClick only stores this row's position, and the id deleted
	 * later is looked up from addresses at confirmation time.
	 */
	private class DeleteClickListener implements OnClickListener {

		int addressId = 0;
		int position;

		public DeleteClickListener(int id, int position) {
			this.addressId = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectedPosition = position;
			showConfirmDialog("温馨提示", "确认删除该地址");

		}

	}

	class AddClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The page is advanced before the request, so loadAddressList asks for the next page.
			// The more button is hidden while progressBar shows.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadAddressList();
		}

	}

	@Override
	public void onPositiveButtonClicked(int flag) {

		if (flag == 39) {
			SetAddress address = addresses.get(selectedPosition);
			showProgress(0, "正在加载中,请稍等...", httpClient);
			deleteAddress(address.getId());
		}

		if (flag == 41 && resultIntent != null) {
			setResult(resultCode, resultIntent);
			finish();
		}
	}

	/**
	 * Shows the confirm dialog only while the activity is resumed and not finishing. It is not
	 * cancelable by back or by touching outside, and any exception thrown while building it is
	 * swallowed, so in that case no dialog appears.
	 */
	protected void showConfirmDialog(String title, String message) {// 显示提示对话框

		try {
			if (isResumed && !isFinishing()) {
				SimpleDialogFragment
						.createBuilder(SonhooAddressListActivity.this,
								getSupportFragmentManager()).setTitle(title)
						.setMessage(message).setPositiveButtonText("确认").setNegativeButtonText("取消").setRequestCode(39)
						.setTag("custom-tag").setCancelable(false).setCancelableOnTouchOutside(false).show();

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the signed delete request. The address id is sent as a decimal string in aid, and uid
	 * is read fresh from preferences rather than from the field.
	 */
	public RequestParams buildDeleteParams(int id) {
		String app = "sonhoo.address.del";
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";
		// the unused slots stay null
		NameValuePair[] requestData = new NameValuePair[20];
		requestData[0] = new BasicNameValuePair("method", app);
		requestData[1] = new BasicNameValuePair("appid", appid);
		requestData[2] = new BasicNameValuePair("timestamp", timestamp);
		requestData[3] = new BasicNameValuePair("aid", id + "");
		requestData[4] = new BasicNameValuePair("uid",
				ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(requestData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is emptied and reloaded from page 1, so rows are neither doubled nor lost after
		// "more".
		if (resultCode == RESULT_OK) {
			pageIndex = 1;
			addresses.clear();
			adapter.notifyDataSetChanged();
			showProgress(0, "正在加载中,请稍等...", httpClient);
			loadAddressList();
		}
	}

	/**
	 * The extras are read before initViews, because setupHeader and setupAddButton use editing and
	 * mode. The header refresh then starts on the pull-to-refresh view set up there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_address);
		Intent intent = getIntent();
		mode = intent.getIntExtra("CORDER_Address", 0);
		editing = intent.getBooleanExtra("CPRODUCT_TYPE", false);
		initViews();
		pullToRefreshView.startHeaderRefresh();
	}

	/**
	 * Row tap handler that holds the row's address. In pick mode it returns the address through
	 * preferences; otherwise it opens the update screen with the address under the address extra,
	 * using request code 0.
	 */
	private class EditClickListener implements OnClickListener {
		SetAddress address;

		public EditClickListener(SetAddress address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			if (mode == 1) {
				saveAddressToPrefs(address);
				Intent intent = new Intent(SonhooAddressListActivity.this,Cart_OrderActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(SonhooAddressListActivity.this,SonhooAddressUpdateActivity.class);
				intent.putExtra("address", address);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Adapter over addresses; getItemId simply returns the position.
	 */
	class AddressAdapter extends BaseAdapter {

		private AddressAdapter() {
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int arg0) {
			return addresses.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses the inflated row and its ViewHolder when convertView is given. Both click
		 * listeners are set again on every call, so a recycled row never keeps a previous row's
		 * address or position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder myViewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_address, null);

				myViewHolder = new ViewHolder();

				myViewHolder.deleteButton = (Button) convertView
						.findViewById(R.id.bt_delete);
				myViewHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				myViewHolder.regionView = (TextView) convertView
						.findViewById(R.id.tv_address);
				myViewHolder.detailView = (TextView) convertView
						.findViewById(R.id.tv_addressDetail);
				myViewHolder.defaultView = (TextView) convertView
						.findViewById(R.id.tv_default);

				convertView.setTag(myViewHolder);
			} else {
				myViewHolder = (ViewHolder) convertView.getTag();
			}

			SetAddress address = new SetAddress();
			address = addresses.get(position);
			if (editing) {
				myViewHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				myViewHolder.deleteButton.setVisibility(View.GONE);
			}
			myViewHolder.nameView.setText(address.getName());

			StringBuilder sb = new StringBuilder();
			// Province, city and area are joined with no separator into one region line.
			sb.append(address.getProvince()).append(address.getCity())
					.append(address.getArea());

			myViewHolder.regionView.setText(sb.toString());
			myViewHolder.detailView.setText(address.getAddress());
			myViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(
					address.getId(), position));

			// The default badge shows only when getIsDefault returns exactly 1.
			if (address.getIsDefault() == 1) {
				myViewHolder.defaultView.setVisibility(View.VISIBLE);
			} else {
				myViewHolder.defaultView.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new EditClickListener(address));

			return convertView;

		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated row.
		 */
		private class ViewHolder {
			Button deleteButton;
			TextView nameView;
			TextView regionView;
			TextView detailView;
			TextView defaultView;

		}
	}
}

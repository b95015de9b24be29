/*
 * Shows a paged list of companies matched to the product id passed in the "product_id" extra, with
 * each one labelled by its distance from the app's last known location. onCreate builds the views
 * and then calls initApp, either at once or from the location callback when no fix exists yet;
 * initApp starts a load through listView.onDropDown. Requests use buildCompanyParams, which reads
 * pageIndex, pageSize and cityFilter, while parseCompanyList appends each page to companies, which
 * CompanyAdapter renders. A city filter comes from the title popup or from CityListActivity, whose
 * result sets both cityFilter and lastCity.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.callback.LocationCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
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

/**
 * 推荐企业列表
 */
public class TuijianBuyMatchCompanyList extends BaseSonhooActivity {

	/**
	 * Product id from the launching intent, sent as "info_id" on every page request.
	 */
	String productId;
	
	PopupWindow cityPopup;
	private TextView titleView3;

	private TextView cityView;
	private TextView cityListView;
	private TextView allView;
	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Rows from every page loaded so far; parseCompanyList only appends, and the adapter reads
	 * this list directly.
	 */
	List<Company_data> companies = new ArrayList<Company_data>();

	/**
	 * Empty means no "city" parameter is sent; resetTabColors clears it and a city pick sets it.
	 */
	String cityFilter = "";
	View popupView;

	/**
	 * City last chosen in CityListActivity; while it is empty, the city tab in the popup only
	 * closes the popup.
	 */
	String lastCity = "";
	
	CompanyAdapter adapter;
	
	String emptyTip = "";

	Handler loadHandler = new MatchCompanyJsonHandler(this);

	Handler refreshHandler = new MatchCompanyErrorHandler(this);

	ResultCallback loadCallback = new MatchCompanyCallback(this);
	
	/**
	 * A new focusable PopupWindow is built on every call around the shared popupView, so initViews
	 * must already have inflated it.
	 */
	private void showCityPopup (View anchorView) {

			cityPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);// 有焦点
			cityPopup.setTouchable(true);
			cityPopup.setTouchInterceptor(new MatchCompanyTouchListener(this));
			cityPopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_map_home));
			cityPopup.showAsDropDown(anchorView);

	}

	/**
	 * Reads json.companys.listinfo, turns each entry into a Company_data with a distance label,
	 * then updates the total and refreshes the list; a JSONException stops the loop at the bad
	 * entry, keeps the rows already added and skips the total and refresh steps.
	 */
	void parseCompanyList(JSONObject json) {
		try {
			JSONObject companysJson = json.getJSONObject("companys");
			JSONArray listinfo = companysJson.getJSONArray("listinfo");

			int len = listinfo.length();

			for (int i = 0; i < len; i++) {
				JSONObject object = listinfo.getJSONObject(i);
				String productsJson = object.getString("industry");
				// "||" is turned into "&&" so that both separators split alike: "A||B12" gives
				// ["A","B12"], and with no separator js has one element and the key stays empty.
				String[] js = productsJson.replace("||", "&&").split("&&");

				// Digits are removed from the second part, so "B12" becomes "B".
				String industry = js.length > 1 ? js[1].replaceAll("[0-9]", "") : "";

				Company_data companyData = new Company_data();

				companyData.setCompanyName(object.getString("gsid"));
				companyData.setCompanyCode(js[0]);
				companyData.setCompanyKey(industry);
				companyData.setCompanyAddress(object.getString("qymc"));
				companyData.setEmployeeCount(object.getInt("sht"));
				companyData.setFoundedYear(object.getInt("netbuy"));
				companyData.setIntroduction(object.getString("products"));
				companyData.setContactPerson(object.getString("address"));
				companyData.setPhone(object.getString("longitude"));
				companyData.setFax(object.getString("latitude"));
				
				// Degrees are scaled to integer microdegrees for GeoPoint, so latitude 31.2
				// becomes 31200000.
				GeoPoint geoPoint = new GeoPoint((int)(object.getDouble("latitude")*1E6), 
						(int)(object.getDouble("longitude")*1E6));
				
				// Needs app.lastLocation to be non-null; onCreate delays the first load until a
				// fix exists.
				GeoPoint geoPoint1 = new GeoPoint((int)(app.lastLocation.getLatitude()*1E6), 
						(int)(app.lastLocation.getLongitude()*1E6));
				
				double distance = DistanceUtil.getDistance(geoPoint, geoPoint1);

				// The distance is banded in metres: 25000 gives ">20千米", 15000 gives ">10千米", and
				// 850.456 is passed to AppUtils.roundTo with 2 places and gets "米" appended.
				if (distance > 20000) {
					companyData.setBankAccount(">20千米");
				}  else if (distance > 10000) {
					companyData.setBankAccount(">10千米");
				} else {
					companyData.setBankAccount(AppUtils.roundTo(distance, 2)+"米");
				}
				
				
				companies.add(companyData);
			}
			
			if (companies.size() < 1) {
				emptyTip = "";
			}

			// The server's total, which updateLoadMoreState compares with the rows held to decide
			// whether another page exists.
			itemCount = json.getInt("total_results");

			updateLoadMoreState();

			// 更新适配器
			adapter.notifyDataSetChanged();
			AppUtils.setUpdateTime(this, listView);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The city views come from the inflated popup layout, not from the activity, and every view
	 * must be found before bindListeners attaches handlers to it.
	 */
	private void initViews() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindows_cityselect, null);
		cityView = (TextView) popupView.findViewById(R.id.tv_city);
		allView = (TextView) popupView.findViewById(R.id.tv_all);
		cityListView = (TextView) popupView.findViewById(R.id.tv_citylist);
		
		titleView3 = (TextView) findViewById(R.id.tv_title_select);
		leftButton = (Button) findViewById(R.id.bt_left);
		rightButton = (Button) findViewById(R.id.bt_right);
		
		listView = (DropDownListView) findViewById(R.id.listview);
		// The view from createListHeader is added as a footer, after the rows.
		listView.addFooterView(createListHeader());
		
		adapter = new CompanyAdapter();
		listView.setAdapter(adapter);

		bindListeners();

	}
	
	private void bindListeners() {
		moreButton.setOnClickListener(new LoadMoreListener());

		ViewClickListener viewListener = new ViewClickListener();
		cityView.setOnClickListener(viewListener);
		allView.setOnClickListener(viewListener);
		cityListView.setOnClickListener(viewListener);
		leftButton.setOnClickListener(viewListener);
		rightButton.setOnClickListener(viewListener);
		rightButton.setText("查看地图");
		titleView3.setOnClickListener(viewListener);

		// The drop-down refresh gesture and every listView.onDropDown call in this class are
		// handled by this listener.
		listView.setOnDropDownListener(new MatchCompanyRefreshListener(this));
	}
	
	/**
	 * Clears cityFilter as well as the tab colours, so the next load is unfiltered unless the
	 * caller sets a city afterwards.
	 */
	private void resetTabColors() {
		allView.setTextColor(colorBlack);
		cityView.setTextColor(colorBlack);
		cityListView.setTextColor(colorBlack);
		cityFilter = "";
	}
	
	/**
	 * pageIndex is increased before the parameters are built, so the request asks for the next
	 * page; the button stays hidden and the progress bar shown until updateLoadMoreState runs.
	 */
	class LoadMoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			pageIndex = pageIndex + 1;

			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestHelper.sendRequest(buildCompanyParams(),
					"http://api.tradeapp.example/api/get", loadCallback);
		}

	}

	/**
	 * One listener serves six views and tells them apart by reference, so only the branch for the
	 * clicked view does anything.
	 */
	private class ViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// With a saved city, the filter is reapplied and the list reloads; without one, the
			// popup just closes.
			if (v == cityView) {
				if (lastCity.equals("")) {
					cityPopup.dismiss();
					return;
				}
				cityFilter = lastCity;
				listView.onDropDown();
			}

			if (v == allView) {
				resetTabColors();
				allView.setTextColor(colorOrange);
				titleView3.setText("推荐企业");
				listView.onDropDown();
			}

			// Request code 0; the chosen city returns through onActivityResult.
			if (cityListView == v) {
				Intent intent = new Intent(TuijianBuyMatchCompanyList.this, CityListActivity.class);
				intent.putExtra(CityListActivity.cityExtraKey, true);
				startActivityForResult(intent, 0);
				cityPopup.dismiss();
			}

			if (v == leftButton) {
				finish();
			}

			// When emptyTip is empty, the click only shows a toast and returns.
			if (v == rightButton) {
				if (emptyTip.equals("")) {
					showToast("温馨提示！", "没有推荐企业");
					return;
				}
			} else if (v == titleView3) {
				showCityPopup(v);
			}

		}
	}

	/**
	 * With 20 rows loaded and a total of 45 the button is shown; at 45 of 45 it is hidden. The
	 * progress bar is hidden in both cases.
	 */
	final void  updateLoadMoreState() {
		if (companies.size() >= itemCount) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}

		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Only the first four array slots are filled before signing; page_no, page_size and city are
	 * appended to the returned list afterwards, so they are not among the pairs given to
	 * RequestSigner.
	 */
	final List<NameValuePair> buildCompanyParams() {
		// 数组长度固定为 20，未填的位置为 null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.match.company");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("info_id", productId);
		List<NameValuePair> params = RequestSigner.buildSignedList(pairs);
		
		params.add(new BasicNameValuePair("page_no", pageIndex + ""));
		params.add(new BasicNameValuePair("page_size", pageSize + ""));

		if (!cityFilter.equals("")) {
			params.add(new BasicNameValuePair("city", cityFilter));
		}

		return params;
	}
	
	/**
	 * Loads only when a stored "uid" is non-empty; otherwise a login prompt is shown and nothing
	 * loads.
	 */
	public void initApp () {
		if (!ImageUtils.getPref(TuijianBuyMatchCompanyList.this, "uid").equals("")) {
			listView.onDropDown();
		} else {
			showToast("温馨提示！", "请您先登录！");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. resetTabColors must run before
		// cityFilter is set, because it clears the filter.
		if (resultCode == CityListActivity.resultCode) {
			resetTabColors();
			cityFilter = data.getStringExtra(CityListActivity.cityExtraKey);
			Log.e(cityFilter, " msg" + cityFilter);
			lastCity = cityFilter;

			// The reload starts before the labels change, and it uses the new cityFilter.
			initApp();
			cityView.setText(cityFilter);
			titleView3.setText(cityFilter);
			cityView.setTextColor(colorOrange);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tuijian_buymatch);

		productId = getIntent().getStringExtra("product_id");
		
		initViews();
		// The distances need a location fix: without one it is asked for first, and the list loads on it.
		if (app.lastLocation == null) {
			startLocation();
			locationClient.requestLocation();
			// initApp runs from here once a fix arrives, so parseCompanyList has a location to
			// measure from.
			app.setLocationCallback(new LocationCallback() {
				public void onLocation(BDLocation location) {
					initApp();
				}
			});
		} else {
			initApp();
		}
	}
	
	/**
	 * 推荐供应商列表
	 * 
	 */
	private class CompanyAdapter extends BaseAdapter {

		public CompanyAdapter() {}

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {
			return companies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled: the holder is stored as the tag on first inflation and read back
		 * after that.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(TuijianBuyMatchCompanyList.this).inflate(R.layout.item_tuijian_company, null);
				
				viewHolder = new ViewHolder();
				viewHolder.logoView = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_qymc);
				viewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
				viewHolder.productsView = (TextView) convertView.findViewById(R.id.tv_products);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Company_data company = companies.get(position);
			// Fields hold what parseCompanyList stored: the name shows the "qymc" value, the
			// distance view shows the banded label, and the address view shows the "address"
			// value.
			viewHolder.nameView.setText(company.getCompanyAddress());
			viewHolder.distanceView.setText(company.getBankAccount());
			viewHolder.productsView.setText(company.getIntroduction());
			viewHolder.addressView.setText(company.getContactPerson());
			
			UrlImageViewHelper.setUrlDrawable(viewHolder.logoView, company.getRemark(), R.drawable.to_load);
			
			// Each bind attaches a fresh listener carrying the "gsid" value that parseCompanyList
			// stored as the company name.
			convertView.setOnClickListener(new CompanyClickListener(company.getCompanyName()));

			return convertView;
		}

		private class ViewHolder {
			ImageView logoView;
			TextView nameView;
			TextView distanceView;
			TextView productsView;
			TextView addressView;
		}
	}
	
	/**
	 * Opens CompanyDetailTabActivity with the stored id in the "CSERLLERID" extra.
	 */
	class CompanyClickListener implements OnClickListener {
		String companyId;
		
		public CompanyClickListener (String id) {
			this.companyId = id;
		}

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(TuijianBuyMatchCompanyList.this,
					CompanyDetailTabActivity.class);
			intent.putExtra("CSERLLERID", companyId);
			startActivity(intent);

		}
	}

}

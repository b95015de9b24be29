/*
 * Shows a paged list of companies near the device's location, narrowed by a search radius, by a
 * city picked on another screen, or by a class id and tags returned from a search screen. onCreate
 * either starts locating or starts a header refresh. Requests for the first or next page are built
 * by buildRequestParams from shared state (radiusKm, city, classId, tags, pageIndex) and sent with
 * responseCallback. parseCompanies appends each parsed page to companies, which CompanyAdapter
 * renders. Filter fields must be set before startHeaderRefresh or the load-more request so that
 * the request reads the new values.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.CityListActivity;
import com.calletra.mobile.sonhoo.CompanyDetailTabActivity;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;
import com.calletra.mobile.sonhoo.MapCompanySearchActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.TuijianManagerBuyActivity;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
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

public class NearbyListActivity extends BaseSonhooActivity {
	private LinearLayout manageBuyLayout;
	private LinearLayout distanceLayout;
	private LinearLayout manageProductsLayout;
	private TextView distanceText;

	PullToRefreshView refreshView;
	View popupView;
	PopupWindow popupWindow;
	private TextView distance5Text;
	private TextView distance10Text;
	private TextView distance20Text;
	private TextView distance30Text;
	private TextView cityText;
	private ListView companyListView;

	CompanyAdapter adapter;

	/**
	 * Grows page by page; CompanyAdapter reads it directly and updateFooter compares its size with
	 * itemCount.
	 */
	List<Company_data> companies = new ArrayList<Company_data>();
	Boolean loaded = false;
	/**
	 * Held in kilometres and sent in metres, so 5 becomes "5000".
	 */
	int radiusKm = 5;
	/**
	 * An empty string means no city filter; resetDistanceColors and every distance choice set it
	 * back to empty.
	 */
	String city = "";
	String classId;
	// 相关搜索
	String tags = "";

	/**
	 * While true, the distance choices in FilterClickListener return at once.
	 */
	boolean busy = false;
	int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_nearbylist);
		initApp();
		// buildRequestParams reads app.location, so with no fix yet the screen locates first;
		// otherwise it refreshes only when no locating is in progress.
		if (app.location == null) {
			requestLocation();
		} else {
			if (!app.isLocating())
				refreshView.startHeaderRefresh();
		}
	}

	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		manageBuyLayout = (LinearLayout) findViewById(R.id.line_manager_buy);
		manageProductsLayout = (LinearLayout) findViewById(R.id.line_manager_products);
		distanceLayout = (LinearLayout) findViewById(R.id.line_distance);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		companyListView = (ListView) findViewById(R.id.listview);

		refreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		// The popup content is inflated once here so its text views can get listeners in
		// bindListeners before the popup is ever shown.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindows_distance, null);
		cityText = (TextView) popupView.findViewById(R.id.tv_city);
		distance5Text = (TextView) popupView.findViewById(R.id.tv_distance_5);
		distance10Text = (TextView) popupView.findViewById(R.id.tv_distance_10);
		distance20Text = (TextView) popupView.findViewById(R.id.tv_distance_20);
		distance30Text = (TextView) popupView.findViewById(R.id.tv_distance_30);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		companyListView.addFooterView(createListHeader());

		titleView.setTitle("周边企业");
		resetTitle();

		adapter = new CompanyAdapter();
		companyListView.setAdapter(adapter);

		bindListeners();
	}

	/**
	 * Called only on the first tap of the distance bar; later taps reuse popupWindow through
	 * showAsDropDown. The popup is focusable and gets a background drawable, which lets it react
	 * to touches outside and the back key.
	 */
	private void showDistancePopup(View v) {
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new NearbyTouchListener(this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_map_home));

		popupWindow.showAsDropDown(v);
	}

	Handler updateHandler = new NearbyListHandler(this);

	Handler resultHandler = new NearbyErrorHandler(this);

	ResultCallback responseCallback = new NearbyListCallback(this);

	/**
	 * Each row gets its own instance so a tap opens the detail screen for that row's company id.
	 */
	class CompanyClickListener implements View.OnClickListener {
		String companyId;

		public CompanyClickListener(String companyId) {
			this.companyId = companyId;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(NearbyListActivity.this,
					CompanyDetailTabActivity.class);
			i.putExtra("CSERLLERID", companyId);
			startActivity(i);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result, even an unhandled code, puts paging back on the first page.
		pageIndex = 1;
		switch (resultCode) {
		case 5: {// 城市返回
			// Clears the radius highlight and the old city before the new city is read; the null
			// check then turns a missing extra into the empty "no city" value.
			resetDistanceColors();
			city = data.getStringExtra(CityListActivity.cityExtraKey);
			cityText.setText(city);
			distanceText.setText(city);
			cityText.setTextColor(colorOrange);

			if (city == null)
				city = "";
			refreshView.startHeaderRefresh();
			break;
		}
		// -1 is the value of Activity.RESULT_OK.
		case -1: {// 相关搜索返回
			classId = data.getStringExtra("classid");
			tags =  data.getStringExtra("title");
			refreshView.startHeaderRefresh();
			break;
		}
		default:
			break;
		}
	}

	class LoadMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The page is advanced before the parameters are built, so after page 1 the request
			// sends page_no 2; updateFooter restores the button and hides the progress bar.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			requestHelper.sendRequest(buildRequestParams(), "http://api.server.example/api/get",
					responseCallback);

		}
	}

	/**
	 * Only method, appid, timestamp, longitude and latitude go through
	 * RequestSigner.buildSignedList; radius, paging, classid, city and tags are appended to the
	 * list it returns. app.location must be non-null here.
	 */
	final List<NameValuePair> buildRequestParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.companys.nearby");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("longitude", app.location.getLongitude() + "");
		pairs[4] = new BasicNameValuePair("latitude", app.location.getLatitude() + "");
		List<NameValuePair> paramsList = RequestSigner.buildSignedList(pairs);

		// For example radiusKm 10 sends radius "10000".
		paramsList.add(new BasicNameValuePair("radius", radiusKm * 1000 + ""));
		paramsList.add(new BasicNameValuePair("page_no", pageIndex + ""));
		paramsList
				.add(new BasicNameValuePair("page_size", pageSize + ""));

		if (!AppUtils.isEmpty(classId))
			paramsList.add(new BasicNameValuePair("classid", classId + ""));
		// A non-empty city adds both city and sotype "2"; with no city only the radius around the
		// location applies.
		if (!(city == null || city.equals(""))) {
			paramsList.add(new BasicNameValuePair("city", city));
			paramsList.add(new BasicNameValuePair("sotype", "2"));
		}
		paramsList.add(new BasicNameValuePair("tags", tags));

		return paramsList;
	}

	/**
	 * Starts the location client, shows a progress dialog tied to requestHelper, asks for one fix
	 * and registers a callback on the application for the result.
	 */
	private void requestLocation() {
		startLocation();
		showProgressWithRequest(1, "正在定位。。。", requestHelper);
		locationClient.requestLocation();

		((SonhooApplication) getApplication()).setLocationCallback(new NearbyLocationCallback(this));
	}

	/**
	 * One class serves every filter view and tells them apart by comparing the clicked view with
	 * each field; only one branch can match a given view.
	 */
	private class FilterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == manageBuyLayout) {
				// Users whose level is 0 get a notice instead; when no user info is present the
				// screen still opens.
				if (app.getUserInfo() != null && app.getUserInfo().getLevel() == 0) {
					showToast("温馨提示！","只有企业用户才有使用的权限,请您去完善公司资料");
					return;
				}
				Intent i = new Intent(NearbyListActivity.this, TuijianManagerBuyActivity.class);
				startActivity(i);
			}

			if (manageProductsLayout == v) {
				Intent i = new Intent(NearbyListActivity.this, MapCompanySearchActivity.class);
				startActivityForResult(i, 0);
				overridePendingTransition(0, R.anim.right_in);

			}
			if (v == distanceLayout) {
				if (popupWindow == null)
					showDistancePopup(v);
				else
					popupWindow.showAsDropDown(v);
			}
			/** 选择市区 **/
			if (v == cityText) {
				Intent i = new Intent(NearbyListActivity.this,
						CityListActivity.class);
				i.putExtra(TuijianFragment.tabName, 1);
				startActivityForResult(i, 0);
				// cityText lives only inside the popup, so popupWindow already exists whenever
				// this branch runs.
				popupWindow.dismiss();
			}

			// Each distance choice highlights its label, sets radiusKm, starts a refresh, shows
			// the radius on the bar, clears the city filter and closes the popup.
			if (v == distance5Text) {
				if (busy)
					return;
				resetDistanceColors();
				distance5Text.setTextColor(colorOrange);
				radiusKm = 5;
				refreshView.startHeaderRefresh();
				distanceText.setText("5千米");
				city = "";
				popupWindow.dismiss();
			}

			if (v == distance10Text) {
				if (busy)
					return;
				resetDistanceColors();
				distance10Text.setTextColor(colorOrange);
				radiusKm = 10;
				refreshView.startHeaderRefresh();
				distanceText.setText("10千米");
				popupWindow.dismiss();
				city = "";
			}
			if (v == distance20Text) {
				if (busy)
					return;
				resetDistanceColors();
				distance20Text.setTextColor(colorOrange);
				radiusKm = 20;
				refreshView.startHeaderRefresh();
				distanceText.setText("20千米");
				popupWindow.dismiss();
				city = "";
			}
			if (v == distance30Text) {
				if (busy)
					return;
				resetDistanceColors();
				distance30Text.setTextColor(colorOrange);
				radiusKm = 30;
				refreshView.startHeaderRefresh();
				distanceText.setText("30千米");
				popupWindow.dismiss();
				city = "";
			}
		}
	}

	/**
	 * Any caller also drops the city filter and puts back the default city label.
	 */
	private void resetDistanceColors() {
		distance5Text.setTextColor(colorBlack);
		distance10Text.setTextColor(colorBlack);
		distance20Text.setTextColor(colorBlack);
		distance30Text.setTextColor(colorBlack);
		city = "";
		cityText.setTextColor(colorBlack);
		cityText.setText("城市列表");
	}

	private void bindListeners() {
		manageBuyLayout.setOnClickListener(new FilterClickListener());
		manageProductsLayout.setOnClickListener(new FilterClickListener());
		distanceLayout.setOnClickListener(new FilterClickListener());
		moreButton.setOnClickListener(new LoadMoreClickListener());
		cityText.setOnClickListener(new FilterClickListener());
		distance5Text.setOnClickListener(new FilterClickListener());
		distance10Text.setOnClickListener(new FilterClickListener());
		distance20Text.setOnClickListener(new FilterClickListener());
		distance30Text.setOnClickListener(new FilterClickListener());
		refreshView.setOnHeaderRefreshListener(new NearbyRefreshListener(this));
	}

	/**
	 * 追加数据到对象列表里 参数： json对象
	 */
	void parseCompanies(JSONObject json) {
		try {
			JSONObject dataJsonObject = json.getJSONObject("companys");
			isLoading = true;
			JSONArray jsonArray = dataJsonObject.getJSONArray("listinfo");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				Company_data dataItem = new Company_data();
				String[] industryString = obj.getString("industry").replace(
						"||", "&&").split("&&");
				String industryName = industryString.length > 1 ? industryString[1]
						.replaceAll("[0-9]", "") : "";

				dataItem.setCompanyId(obj.getString("gsid"));
				dataItem.setIndustryId(industryString[0]);
				dataItem.setIndustry(industryName);
				dataItem.setCompanyName(obj.getString("qymc"));
				dataItem.setSht(obj.getInt("sht"));
				dataItem.setNetbuy(obj.getInt("netbuy"));
				dataItem.setProducts(obj.getString("products"));
				dataItem.setCompanyAddress(obj.getString("address"));
				dataItem.setLongitude(obj.getString("longitude"));
				dataItem.setLatitude(obj.getString("latitude"));

				// GeoPoint takes micro-degrees, so each coordinate is multiplied by 1E6 and
				// truncated to int.
				double distance = DistanceUtil.getDistance(
						new GeoPoint((int) (obj.getDouble("latitude") * 1E6),
								(int) (obj.getDouble("longitude") * 1E6)),
						new GeoPoint((int) (app.location.getLatitude() * 1E6),
								(int) (app.location.getLongitude() * 1E6)));
				// Distances above 20000 m show ">20千米", above 10000 m (20 * 500) ">10千米", and
				// otherwise metres rounded by AppUtils.roundTo to 2 places; 15000 m therefore
				// shows ">10千米".
				if (distance > (20 * 1000)) {
					dataItem.setDistance(">20千米");
				} else if (distance > (20 * 500)) {
					dataItem.setDistance(">10千米");
				} else
					dataItem.setDistance(AppUtils.roundTo(distance, 2) + "米");

				companies.add(dataItem);
			}

			// itemCount is the server's total across all pages, not the size of this page.
			itemCount = json.getInt("total_results");
			adapter.notifyDataSetChanged();
			if (companies.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else
				emptyView.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		updateFooter();
	}

	/**
	 * Shows the load-more button only while fewer companies are loaded than the total: 20 of 45
	 * shows it, 45 of 45 hides it, and a total of 0 always hides it. Ends the header refresh after
	 * both refreshes and page loads.
	 */
	final void updateFooter() {
		if (companies.size() >= itemCount) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
		if (itemCount == 0) {
			moreButton.setVisibility(View.GONE);
		}
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		refreshView.onHeaderRefreshComplete();
	}

	/**
	 * Holds no data of its own, so notifyDataSetChanged must follow every change to companies.
	 */
	private class CompanyAdapter extends BaseAdapter {
		public CompanyAdapter() {
		}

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder v;
			// New rows cache their child views in a ViewHolder tag so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(NearbyListActivity.this)
						.inflate(R.layout.item_tuijian_company, null);
				v = new ViewHolder();

				v.icon = (ImageView) convertView.findViewById(R.id.imageView);
				v.companyName = (TextView) convertView.findViewById(R.id.tv_qymc);
				v.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
				v.productsView = (TextView) convertView.findViewById(R.id.tv_products);
				v.addressView = (TextView) convertView.findViewById(R.id.tv_address);

				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}

			if (position > companies.size() - 1) {
				convertView = null;
			} else {
				Company_data c = companies.get(position);
				v.companyName.setText(c.getCompanyName());
				v.distanceView.setText(c.getDistance());
				v.productsView.setText(c.getProducts());
				v.addressView.setText(c.getCompanyAddress());

				UrlImageViewHelper.setUrlDrawable(v.icon, c.getLogoUrl(),
						R.drawable.to_load);
				CompanyClickListener companyClickListener = new CompanyClickListener(
						c.getCompanyId());
				// The listener is replaced on each bind because a recycled row may have shown
				// another company before.
				convertView.setOnClickListener(companyClickListener);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			TextView companyName;
			TextView distanceView;
			TextView productsView;
			TextView addressView;
		}
	}
}

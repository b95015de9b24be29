/*
 * Shows a paged list of companies around the user's last known location for one tab of
 * TuijianFragment, chosen by the position argument. initResources, the radius entries and the city
 * result all call startHeaderRefresh. The more button sends the next page through apiClient, with
 * parameters from buildProductCompanyParams on SUPPLY_TAB or buildNearbyCompanyParams otherwise.
 * parseCompanies appends parsed rows to companies, which CompanyAdapter renders, and hands the
 * list to the application object. radiusKm, city and page are the filter state both builders read,
 * and onLoadFinished settles the footer and refresh header after each parse.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.CityListActivity;
import com.calletra.mobile.sonhoo.CompanyDetailTabActivity;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.TuijianManagerBuyActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooProductMActivity;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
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

public class TuijianCompanyFragment extends BaseFragment
{
	CompanyAdapter adapter;
	private TextView cityText;
	private TextView distance10Text;
	private TextView distance20Text;
	private LinearLayout distanceLayout;
	private TextView distanceText;
	private TextView distance5Text;
	private TextView distance30Text;
	private ListView listView;
	private LinearLayout buyLayout;
	private LinearLayout productLayout;
	private Context context;
	/**
	 * Turns true as soon as parseCompanies finds a companys object, even if reading listinfo or an
	 * entry then fails.
	 */
	public boolean loaded = false;
	Handler loadHandler = new TuijianCompanyResponseHandler(this);
	Handler resultHandler = new TuijianCompanyErrorHandler(this);
	/**
	 * Tab index read from the arguments in onCreate. When it equals TuijianFragment.SUPPLY_TAB it
	 * selects the product-match request and app.companies; otherwise it selects the buy-match
	 * request and app.recentCompanies.
	 */
	public int position = 0;
	/**
	 * Null until the distance layout is first tapped. The city and radius entries live inside
	 * popupView, so they can only be tapped after this exists, which their dismiss calls rely on.
	 */
	PopupWindow popupWindow;
	View popupView;
	PullToRefreshView refreshView2;
	/**
	 * Rows behind CompanyAdapter; parseCompanies only appends, so each page adds to the end.
	 */
	List<Company_data> companies = new ArrayList<Company_data>();
	Boolean loadingFlag = Boolean.valueOf(false);
	/**
	 * Kilometres here, metres in the request: the default 5 is sent as radius=5000.
	 */
	int radiusKm = 5;
	/**
	 * Empty means a radius search only; a non-empty name adds city and sotype=2 to both requests.
	 * It is cleared by resetFilterColors and by every radius choice.
	 */
	String city = "";
	boolean refreshing = false;
	View rootView;
	int counter = 0;
	ResultCallback requestCallback = new TuijianCompanyRequestCallback(this);

	/**
	 * Puts the tab index under "position", which onCreate reads back from the arguments, so every
	 * instance needs that argument.
	 */
	public static TuijianCompanyFragment newInstance(int paramInt)
	{
		TuijianCompanyFragment localTuijianCompanyFragment = new TuijianCompanyFragment();
		Bundle localBundle = new Bundle();
		localBundle.putInt("position", paramInt);
		localTuijianCompanyFragment.setArguments(localBundle);
		return localTuijianCompanyFragment;
	}

	/**
	 * Created on the first tap only; later taps reuse it. It wraps its content on both sides, and
	 * the last argument makes the popup focusable.
	 */
	private void showDistancePopup(View view)
	{
		this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setTouchInterceptor(new TuijianCompanyTouchListener(this));
		this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_map_home));
		this.popupWindow.showAsDropDown(view);
	}

	/**
	 * Reads result.companys.listinfo, appends one Company_data per entry, hands the list to the
	 * application for the current tab and takes total_results as the total. A JSONException
	 * mid-list keeps the rows already appended but skips the total and notifyDataSetChanged.
	 * onLoadFinished still runs in every case, so the footer and refresh header always settle.
	 */
	void parseCompanies(JSONObject result)
	{
		try
		{
			JSONObject localJSONObject = result.getJSONObject("companys");
			this.loaded = true;
			JSONArray localJSONArray = localJSONObject.getJSONArray("listinfo");
			int i = 0;
			int size = localJSONArray.length();
			while (i < size)
			{
				JSONObject companyObj = localJSONArray.getJSONObject(i);
				// "||" is turned into "&&" first, so either separator splits the value. For
				// example "A||B12" gives main "A" and sub "B" once digits are stripped. The value
				// has no second part without a separator, and then sub is left empty.
				String[] arrayOfString = companyObj.getString("industry").replace("||", "&&").split("&&");
				String industry = (arrayOfString.length > 1 ? arrayOfString[1] : "").replaceAll("[0-9]", "");
				Company_data company = new Company_data();
				company.setCompanyId(companyObj.getString("gsid"));
				company.setIndustryId(arrayOfString[0]);
				company.setIndustry(industry);
				company.setCompanyName(companyObj.getString("qymc"));
				company.setSht(companyObj.getInt("sht"));
				company.setNetbuy(companyObj.getInt("netbuy"));
				company.setProducts(companyObj.getString("products"));
				company.setCompanyAddress(companyObj.getString("address"));
				company.setLongitude(companyObj.getString("longitude"));
				company.setLatitude(companyObj.getString("latitude"));
				// Both points become GeoPoint's integer microdegrees, degrees times 1000000
				// truncated, so latitude 31.2345678 gives 31234567. The labels below read the
				// result as metres, and app.lastLocation must be set.
				double distance = DistanceUtil.getDistance(new GeoPoint((int) (companyObj.getDouble("latitude") * 1000000.0D), (int) (companyObj.getDouble("longitude") * 1000000.0D)), new GeoPoint((int) (this.app.lastLocation.getLatitude() * 1000000.0D), (int) (this.app.lastLocation.getLongitude() * 1000000.0D)));
				// The tests are strict: 25000 gives ">20千米" and exactly 20000 falls into ">10千米".
				// A distance of 10000 or less gives AppUtils.roundTo(distance, 2) followed by 米.
				if (distance > 20000.0D)
					company.setDistance(">20千米");
				else if (distance > 10000.0D)
					company.setDistance(">10千米");
				else
					company.setDistance(AppUtils.roundTo(distance, 2) + "米");
				this.companies.add(company);
				i++;
			}
			// The field itself is assigned, not a copy, so later pages appended to companies also
			// appear through the application field.
			if (this.position == TuijianFragment.SUPPLY_TAB)
				this.app.companies = this.companies;
			else
				this.app.recentCompanies = this.companies;
			// pageIndex holds the server's total result count, not a page number; onLoadFinished
			// compares it with companies.size().
			this.pageIndex = result.getInt("total_results");
			this.adapter.notifyDataSetChanged();
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		onLoadFinished();
	}

	/**
	 * context must already be set, since the popup layout is inflated with it. The popup's views
	 * are looked up here even though the popup window itself is built later.
	 */
	private void initViews()
	{
		this.buyLayout = ((LinearLayout) this.rootView.findViewById(R.id.line_manager_buy));
		this.productLayout = ((LinearLayout) this.rootView.findViewById(R.id.line_manager_products));
		this.distanceLayout = ((LinearLayout) this.rootView.findViewById(R.id.line_distance));
		this.distanceText = ((TextView) this.rootView.findViewById(R.id.tv_distance));
		this.listView = ((ListView) this.rootView.findViewById(R.id.listview));
		this.refreshView2 = ((PullToRefreshView) this.rootView.findViewById(R.id.pullRefresh));
		this.popupView = LayoutInflater.from(this.context).inflate(R.layout.popupwindows_distance, null);
		this.cityText = ((TextView) this.popupView.findViewById(R.id.tv_city));
		this.distance5Text = ((TextView) this.popupView.findViewById(R.id.tv_distance_5));
		this.distance10Text = ((TextView) this.popupView.findViewById(R.id.tv_distance_10));
		this.distance20Text = ((TextView) this.popupView.findViewById(R.id.tv_distance_20));
		this.distance30Text = ((TextView) this.popupView.findViewById(R.id.tv_distance_30));
		// The footer goes in before setAdapter, which older Android versions require for
		// addFooterView.
		this.listView.addFooterView(createMoreButtonLayout());
		this.adapter = new CompanyAdapter();
		this.listView.setAdapter(this.adapter);
		// Runs last because it attaches listeners to the views found above.
		bindListeners();
	}

	/**
	 * Each view gets its own FilterClickListener, but all of them share one onClick that tells the
	 * views apart by identity.
	 */
	private void bindListeners()
	{
		this.buyLayout.setOnClickListener(new FilterClickListener());
		this.productLayout.setOnClickListener(new FilterClickListener());
		this.distanceLayout.setOnClickListener(new FilterClickListener());
		this.moreButton.setOnClickListener(new LoadMoreClickListener());
		this.cityText.setOnClickListener(new FilterClickListener());
		this.distance5Text.setOnClickListener(new FilterClickListener());
		this.distance10Text.setOnClickListener(new FilterClickListener());
		this.distance20Text.setOnClickListener(new FilterClickListener());
		this.distance30Text.setOnClickListener(new FilterClickListener());
		this.refreshView2.setOnHeaderRefreshListener(new TuijianCompanyRefreshListener(this));
	}

	/**
	 * Shows the more button only while fewer rows than the total are loaded: 20 of 45 shows it, 45
	 * of 45 hides it, and a total of 0 hides it. The progress bar is hidden if present, and the
	 * header refresh is ended.
	 */
	final void onLoadFinished()
	{
		if (this.companies.size() >= this.pageIndex)
			this.moreButton.setVisibility(View.GONE);
		else
			this.moreButton.setVisibility(View.VISIBLE);
		if (this.pageIndex == 0)
			this.moreButton.setVisibility(View.GONE);
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.GONE);
		this.refreshView2.onHeaderRefreshComplete();
	}

	/**
	 * Besides clearing the highlight, this empties city and restores the city label, so any radius
	 * choice drops a city filter. onActivityResult sets the new city only after calling it.
	 */
	private void resetFilterColors()
	{
		this.distance5Text.setTextColor(this.blackColor);
		this.distance10Text.setTextColor(this.blackColor);
		this.distance20Text.setTextColor(this.blackColor);
		this.distance30Text.setTextColor(this.blackColor);
		this.city = "";
		this.cityText.setTextColor(this.blackColor);
		this.cityText.setText("城市列表");
	}

	/**
	 * Used when no location is known yet. It starts the location client, asks for a fix and
	 * registers TuijianCompanyLocationListener as the application's location callback.
	 */
	private void requestLocationAndLoad()
	{
		startLocation();
		this.locationClient.requestLocation();
		((SonhooApplication) getActivity().getApplication()).setLocationCallback(new TuijianCompanyLocationListener(this));
	}

	/**
	 * Passes the array, whose first six slots are set, to RequestSigner.buildSignedList. It then
	 * appends radius, page_no, page_size and an optional city filter to the returned list, so
	 * those come after the signed pairs. With radiusKm 10 and page 2, radius is "10000" and
	 * page_no is "2".
	 */
	final List<NameValuePair> buildNearbyCompanyParams()
	{
		// fixed-size array; the unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.buy.match.nearby.company");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this.context, "uid"));
		pairs[4] = new BasicNameValuePair("longitude", String.valueOf(this.app.lastLocation.getLongitude()));
		pairs[5] = new BasicNameValuePair("latitude", String.valueOf(this.app.lastLocation.getLatitude()));
		// Must return a mutable list, since the lines below add to it.
		List params = RequestSigner.buildSignedList(pairs);
		params.add(new BasicNameValuePair("radius", String.valueOf(1000 * this.radiusKm)));
		params.add(new BasicNameValuePair("page_no", String.valueOf(this.page)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(this.pageSize)));
		if ((this.city != null) && (!this.city.equals("")))
		{
			params.add(new BasicNameValuePair("city", this.city));
			params.add(new BasicNameValuePair("sotype", "2"));
		}
		return params;
	}

	/**
	 * Same layout as buildNearbyCompanyParams but with the product-match method;
	 * LoadMoreClickListener picks it on SUPPLY_TAB.
	 */
	final List<NameValuePair> buildProductCompanyParams()
	{
		// fixed-size array; the unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.product.match.nearby.company");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this.context, "uid"));
		pairs[4] = new BasicNameValuePair("longitude", String.valueOf(this.app.lastLocation.getLongitude()));
		pairs[5] = new BasicNameValuePair("latitude", String.valueOf(this.app.lastLocation.getLatitude()));
		List params = RequestSigner.buildSignedList(pairs);
		params.add(new BasicNameValuePair("radius", String.valueOf(1000 * this.radiusKm)));
		params.add(new BasicNameValuePair("page_no", String.valueOf(this.page)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(this.pageSize)));
		if ((this.city != null) && (!this.city.equals("")))
		{
			params.add(new BasicNameValuePair("city", this.city));
			params.add(new BasicNameValuePair("sotype", "2"));
		}
		return params;
	}

	/**
	 * With an empty stored uid only a login toast is shown and nothing loads; otherwise it starts
	 * the header refresh.
	 */
	public void initResources()
	{
		if (ImageUtils.getPref(this.context, "uid").equals(""))
		{
			showToast("温馨提示！", "请您先登录！");
			return;
		}
		this.refreshView2.startHeaderRefresh();
	}

	/**
	 * position is read before super.onCreate. setRetainInstance keeps this instance, with
	 * companies and the filters, across configuration changes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.position = getArguments().getInt("position");
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * CityListActivity answers with its resultCode and the chosen name under cityExtraKey; the
	 * list is then reloaded for that city.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == CityListActivity.resultCode) && (data != null))
		{
			// resetFilterColors clears city, so the chosen name is stored after it, and the header
			// then shows the city in place of a radius.
			resetFilterColors();
			this.city = data.getStringExtra(CityListActivity.cityExtraKey);
			this.cityText.setTextColor(this.orangeColor);
			this.cityText.setText(this.city);
			this.distanceText.setText(this.city);
			this.refreshView2.startHeaderRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.activity_tuijian_companylist, container, false);
		// Set before initViews, which inflates the popup with it.
		this.context = getActivity();
		initViews();
		// without a known location, locate first; otherwise load unless data is already there
		if (this.app.lastLocation == null)
			requestLocationAndLoad();
		else if (!this.app.hasCachedData())
			initResources();
		return this.rootView;
	}

	/**
	 * Dispatches on the clicked view's identity through separate if blocks; each view matches one
	 * block.
	 */
	private class FilterClickListener
			implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			if (view == TuijianCompanyFragment.this.buyLayout)
			{
				if (TuijianCompanyFragment.this.checkLoginAndRedirect())
					return;
				// Only a known user of level 0 is stopped with a toast; a null user info lets the
				// tap through.
				if ((TuijianCompanyFragment.this.app.getUserInfo() != null) && (TuijianCompanyFragment.this.app.getUserInfo().getLevel() == 0))
				{
					TuijianCompanyFragment.this.showToast("温馨提示！", "只有企业用户才有使用的权限,请您去完善公司资料");
					return;
				}
				Intent tuijianBuyintent = new Intent(TuijianCompanyFragment.this.context, TuijianManagerBuyActivity.class);
				TuijianCompanyFragment.this.startActivity(tuijianBuyintent);
			}
			if (TuijianCompanyFragment.this.productLayout == view)
			{
				if (TuijianCompanyFragment.this.checkLoginAndRedirect())
					return;
				if ((TuijianCompanyFragment.this.app.getUserInfo() != null) && (TuijianCompanyFragment.this.app.getUserInfo().getLevel() == 0))
				{
					TuijianCompanyFragment.this.showToast("温馨提示！", "只有企业用户才有使用的权限,请您去完善公司资料");
					return;
				}
				Intent shanghuIntent = new Intent(TuijianCompanyFragment.this.context, SonhooProductMActivity.class);
				TuijianCompanyFragment.this.startActivity(shanghuIntent);
			}
			// The first tap builds the popup; later taps show the same instance again.
			if (view == TuijianCompanyFragment.this.distanceLayout)
				if (TuijianCompanyFragment.this.popupWindow == null)
					TuijianCompanyFragment.this.showDistancePopup(view);
				else
					TuijianCompanyFragment.this.popupWindow.showAsDropDown(view);
			if (view == TuijianCompanyFragment.this.cityText)
			{
				// Uses request code 0. onActivityResult ignores the request code and matches
				// CityListActivity.resultCode instead.
				Intent intent = new Intent(TuijianCompanyFragment.this.context, CityListActivity.class);
				intent.putExtra(TuijianFragment.tabName, TuijianCompanyFragment.this.position);
				TuijianCompanyFragment.this.startActivityForResult(intent, 0);
				TuijianCompanyFragment.this.popupWindow.dismiss();
			}
			// Each radius entry highlights itself, stores the radius and relabels the header. city
			// is already empty from resetFilterColors before startHeaderRefresh, and the later
			// assignment repeats that.
			if (view == TuijianCompanyFragment.this.distance5Text)
			{
				TuijianCompanyFragment.this.resetFilterColors();
				TuijianCompanyFragment.this.distance5Text.setTextColor(TuijianCompanyFragment.this.orangeColor);
				TuijianCompanyFragment.this.radiusKm = 5;
				TuijianCompanyFragment.this.refreshView2.startHeaderRefresh();
				TuijianCompanyFragment.this.distanceText.setText("5千米");
				TuijianCompanyFragment.this.city = "";
				TuijianCompanyFragment.this.popupWindow.dismiss();
			}
			if (view == TuijianCompanyFragment.this.distance10Text)
			{
				TuijianCompanyFragment.this.resetFilterColors();
				TuijianCompanyFragment.this.distance10Text.setTextColor(TuijianCompanyFragment.this.orangeColor);
				TuijianCompanyFragment.this.radiusKm = 10;
				TuijianCompanyFragment.this.refreshView2.startHeaderRefresh();
				TuijianCompanyFragment.this.distanceText.setText("10千米");
				TuijianCompanyFragment.this.popupWindow.dismiss();
				TuijianCompanyFragment.this.city = "";
			}
			if (view == TuijianCompanyFragment.this.distance20Text)
			{
				TuijianCompanyFragment.this.resetFilterColors();
				TuijianCompanyFragment.this.distance20Text.setTextColor(TuijianCompanyFragment.this.orangeColor);
				TuijianCompanyFragment.this.radiusKm = 20;
				TuijianCompanyFragment.this.refreshView2.startHeaderRefresh();
				TuijianCompanyFragment.this.distanceText.setText("20千米");
				TuijianCompanyFragment.this.popupWindow.dismiss();
				TuijianCompanyFragment.this.city = "";
			}
			if (view == TuijianCompanyFragment.this.distance30Text)
			{
				TuijianCompanyFragment.this.resetFilterColors();
				TuijianCompanyFragment.this.distance30Text.setTextColor(TuijianCompanyFragment.this.orangeColor);
				TuijianCompanyFragment.this.radiusKm = 30;
				TuijianCompanyFragment.this.refreshView2.startHeaderRefresh();
				TuijianCompanyFragment.this.distanceText.setText("30千米");
				TuijianCompanyFragment.this.popupWindow.dismiss();
				TuijianCompanyFragment.this.city = "";
			}
		}
	}

	class LoadMoreClickListener
			implements View.OnClickListener
	{
		LoadMoreClickListener()
		{
		}

		@Override
		public void onClick(View view)
		{
			// page advances before the parameters are built, so page_no names the next page. The
			// button stays hidden and the progress bar shown until onLoadFinished sets them again.
			TuijianCompanyFragment.this.page++;
			TuijianCompanyFragment.this.moreButton.setVisibility(View.GONE);
			TuijianCompanyFragment.this.progressBar.setVisibility(View.VISIBLE);
			// Same tab split as the position field: product-match parameters on SUPPLY_TAB and
			// buy-match otherwise, both sent to one endpoint with requestCallback.
			if (TuijianCompanyFragment.this.position == TuijianFragment.SUPPLY_TAB)
				TuijianCompanyFragment.this.apiClient.sendRequest(TuijianCompanyFragment.this.buildProductCompanyParams(), "http://api.company.example/api/get", TuijianCompanyFragment.this.requestCallback);
			else
				TuijianCompanyFragment.this.apiClient.sendRequest(TuijianCompanyFragment.this.buildNearbyCompanyParams(), "http://api.company.example/api/get", TuijianCompanyFragment.this.requestCallback);
		}
	}

	/**
	 * Holds the id captured when a row was bound and opens CompanyDetailTabActivity with it under
	 * the CSERLLERID extra.
	 */
	class CompanyClickListener
			implements View.OnClickListener
	{
		String companyId;

		public CompanyClickListener(String companyId)
		{
			this.companyId = companyId;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(TuijianCompanyFragment.this.context, CompanyDetailTabActivity.class);
			intent.putExtra("CSERLLERID", this.companyId);
			TuijianCompanyFragment.this.startActivity(intent);
		}
	}

	private class CompanyAdapter extends BaseAdapter
	{
		public CompanyAdapter()
		{

		}

		@Override
		public int getCount()
		{
			return TuijianCompanyFragment.this.companies.size();
		}

		@Override
		public Object getItem(int position2)
		{
			return TuijianCompanyFragment.this.companies.get(position2);
		}

		@Override
		public long getItemId(int position2)
		{
			// The row position doubles as the item id.
			return position2;
		}

		/**
		 * Inflates a row and a CompanyViewHolder only when no recycled view is given; a recycled
		 * view brings its holder back through its tag.
		 */
		@Override
		public View getView(int position2, View convertView, ViewGroup parent)
		{
			View view;
			CompanyViewHolder holder;

			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(TuijianCompanyFragment.this.context);
				view = inflater.inflate(R.layout.item_tuijian_company, null);

				holder = new CompanyViewHolder();
				holder.imageView = ((ImageView) view.findViewById(R.id.imageView));
				holder.nameText = ((TextView) view.findViewById(R.id.tv_qymc));
				holder.distanceText = ((TextView) view.findViewById(R.id.tv_distance));
				holder.productsText = ((TextView) view.findViewById(R.id.tv_products));
				holder.addressText = ((TextView) view.findViewById(R.id.tv_address));

				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (CompanyViewHolder) view.getTag();
			}
			if (position2 > TuijianCompanyFragment.this.companies.size() - 1)
				return null;
			Company_data company = TuijianCompanyFragment.this.companies.get(position2);

			holder.nameText.setText(company.getCompanyName());

			holder.distanceText.setText(company.getDistance());
			holder.productsText.setText(company.getProducts());
			holder.addressText.setText(company.getCompanyAddress());
			// to_load is the default drawable passed to UrlImageViewHelper for the logo URL.
			UrlImageViewHelper.setUrlDrawable(holder.imageView, company.getLogoUrl(), R.drawable.to_load);

			// A new listener on every bind keeps a recycled row pointing at the company now shown
			// in it, rather than the one it was built for.
			view.setOnClickListener(new CompanyClickListener(company.getCompanyId()));

			return view;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on reuse.
		 */
		private class CompanyViewHolder
		{
			ImageView imageView;
			TextView nameText;
			TextView distanceText;
			TextView productsText;
			TextView addressText;
		}
	}
}

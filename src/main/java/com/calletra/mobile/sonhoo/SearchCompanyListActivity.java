/*
 * Lists companies in one of two modes. In search mode it requests "sonhoo.companys.get" with a
 * keyword, page and category ids. In favourites mode, used when the "CCompany_collect" extra
 * equals "CCompany_collect", it requests "sonhoo.shop.collect.list" for the stored uid. onCreate
 * normalises the extras, initApp binds the views, and listView.onDropDown() starts the first load.
 * parseCompanies appends each page to companies and compares the total with "total_results" to
 * decide whether the more button stays visible. Tapping a row opens CompanyDetailTabActivity.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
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

public class SearchCompanyListActivity extends BaseSonhooActivity {

	/**
	 * From the "title" extra and null when absent. refreshHandler tests "".equals(title), so null
	 * does not count as an empty title.
	 */
	private String title;
	private String keyword = "";

	/**
	 * Grows one page at a time because parseCompanies only appends. Its size is compared with
	 * itemCount to decide whether more pages remain.
	 */
	List<Company_data> companies = new ArrayList<Company_data>();

	/**
	 * Category ids from the class lists, sent as classid and class2id. onCreate turns a missing
	 * extra back into "", so empty strings are sent when no category was chosen.
	 */
	private String classId = "";//一级分类搜索
	private String subClassId = "";//二级分类搜索
/*
 * 来自公司收藏的标志
 */
	String listType = "";

	CompanyAdapter adapter;


	class CompanyItemClickListener implements OnClickListener{
		String companyId;

		public CompanyItemClickListener(String companyId){
			this.companyId = companyId;
		}

		@Override
		public void onClick(View arg0) {
			Intent companyDetailIntent = new Intent(SearchCompanyListActivity.this,CompanyDetailTabActivity.class);
			// The company id goes to the detail screen under the key "CSERLLERID".
			companyDetailIntent.putExtra("CSERLLERID", companyId);
			SearchCompanyListActivity.this.startActivity(companyDetailIntent);
		}

	}

	class LoadMoreListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			pageIndex++;
			moreButton.setVisibility(View.GONE);
		 	progressBar.setVisibility(View.VISIBLE);

		 	// The page request is chosen the same way as the reply parsing, so both must agree on
		 	// listType.
		 	if(listType.equals("CCompany_collect")){
				requestHelper.sendRequest(buildCollectParams(), "http://api.example/api/get", requestCallback);
			}else{
				requestHelper.sendRequest(buildCompanyParams(), "http://api.example/api/get", requestCallback);
			}
		}
	}

	private class CompanyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int arg0) {
			return companies.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder = null;
			if(convertView == null){

				convertView = LayoutInflater.from(SearchCompanyListActivity.this.getApplicationContext()).inflate(R.layout.item_company, null);
				holder = new ViewHolder();
				holder.logoView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_qymc);
				holder.industryView = (TextView) convertView.findViewById(R.id.tv_industry);
				holder.productsView = (TextView) convertView.findViewById(R.id.tv_products);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			Company_data company = companies.get(position);
			holder.nameView.setText(company.getCompanyName());
			holder.industryView.setText(company.getIndustry());
			holder.productsView.setText(company.getProducts());
			// The to_load drawable shows while the logo downloads. The call runs on every bind, so
			// a recycled row gets the current company's image.
			UrlImageViewHelper.setUrlDrawable(holder.logoView, company.getLogoUrl(), R.drawable.to_load);
			convertView.setOnClickListener(new CompanyItemClickListener(company.getCompanyId()));

			return convertView;
		}

		private class ViewHolder{

			TextView nameView;
			TextView industryView;
			TextView productsView;
			ImageView logoView;

		}

	}

	/**
	 * Activity handler, process messages from network-call.
	 */
	Handler listHandler = new SearchCompanyListResultHandler(this);

	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// An empty title always shows the empty view and stops loading. Otherwise the loading
			// views are hidden only when companies already exist.
			if("".equals(title)){
				emptyView.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}else{
				if(companies.size()>0){
					moreButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};

	/** Shows the failure text and ends the loading state. */
	Handler errorHandler = new SearchCompanyListErrorHandler(this);

	/**
	 * Request callback
	 */
	ResultCallback requestCallback = new SearchCompanyListCallback(this);

	/**
	 * Binds the views and sets their listeners.
	 */
	private void initApp() {
		// A non-null title is set first. Favourites mode then replaces it with "店铺收藏", so that
		// title wins in that mode.
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();

		if(title!=null){
			titleView.setTitle(title);
		}

		if(listType.equals("CCompany_collect")){
			titleView.setTitle("店铺收藏");
		}

		listView.addFooterView(createListHeader());

		listView.setOnDropDownListener(new SearchCompanyListRefreshListener(this));
		// ViewActions.
		moreButton.setOnClickListener(new LoadMoreListener());

		adapter = new CompanyAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Both modes share a row format except the wrapper key ("collects" or "companys") and the logo
	 * key ("logo" or "imgurl"). Any missing key throws JSONException, which is printed. Rows
	 * parsed before the failure stay in companies, but the more button, progress bar and adapter
	 * are not updated.
	 */
	void parseCompanies(JSONObject object){
		try {

			JSONObject cps;

			if(listType.equals("CCompany_collect")){
				cps = object.getJSONObject("collects");
			}else{
			    cps = object.getJSONObject("companys");
			}

			JSONArray ca = cps.getJSONArray("listinfo");
			int coln = ca.length();
			for(int i=0;i<coln;i++){
				Company_data company = new Company_data();
				JSONObject cl = ca.getJSONObject(i);
				company.setCompanyId(cl.getString("gsid"));
				company.setCompanyName(cl.getString("qymc"));
				company.setProducts(cl.getString("products"));
				// Example: "01Chemicals||0102Plastics" becomes "01Chemicals--0102Plastics" and
				// then "Chemicals--Plastics", because every ASCII digit is removed.
				company.setIndustry(cl.getString("industry").replace("||", "--").replaceAll("[0-9]", ""));

				if(listType.equals("CCompany_collect")){
					company.setLogoUrl(cl.getString("logo"));
				}else{
					company.setLogoUrl(cl.getString("imgurl"));
				}

				companies.add(company);
			}

			// Read from the top-level object, not from the wrapper. Example: with 20 rows loaded
			// and total 45 the more button shows, and at 45 of 45 it hides.
			itemCount = object.getInt("total_results");

			if(companies.size() >=itemCount){
				moreButton.setVisibility(View.GONE);
			}else{
				moreButton.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();

			if (companies.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Build get company list request parameters.
	 */
	final List<NameValuePair> buildCompanyParams() {
		// page_no and page_size come from pageIndex and pageSize, so LoadMoreListener's increment
		// selects the next page. The keyword is "" when no "seach" extra was given.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.companys.get");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid",  "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("keyword",keyword);
		params[4] = new BasicNameValuePair("page_no", pageIndex + "");
		params[5] = new BasicNameValuePair("page_size", pageSize + "");
		// The industry chosen in the class lists goes after signing, as in SearchProductListActivity.
		List<NameValuePair> result = RequestSigner.buildSignedList(params);
		result.add(new BasicNameValuePair("classid", classId));
		result.add(new BasicNameValuePair("class2id", subClassId));
		return result;
	}

	/**
	 * 我的收藏
	 * 构建参数
	 */
	final List<NameValuePair> buildCollectParams() {
		// The user id is read from preferences under "uid" through ImageUtils.getPref and paged
		// the same way as the search request.
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.shop.collect.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid",  "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		params[4] = new BasicNameValuePair("page_no", pageIndex + "");
		params[5] = new BasicNameValuePair("page_size", pageSize + "");
		return RequestSigner.buildSignedList(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read and their nulls replaced with "" before initApp and onDropDown.
		// Otherwise listType.equals and the request parameters would receive null.
		Intent intent = this.getIntent();
		keyword = intent.getStringExtra("seach");
		classId = intent.getStringExtra("classid");
		subClassId = intent.getStringExtra("classid2");
		title= intent.getStringExtra("title");

		listType = intent.getStringExtra("CCompany_collect");

		if(classId ==null){
			classId = "";
		}
		if(subClassId ==null){
			subClassId = "";
		}
		if(keyword == null){
			keyword = "";
		}
		if(listType == null){
			listType = "";
		}
		setContentView(R.layout.activity_listview);
		initApp();
		listView.onDropDown();
	}
}

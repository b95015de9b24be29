/*
 * Shows the subcategories of one category and opens a matching result list when a row is tapped.
 * onCreate reads the parent id, name and type from the intent, bindViews sets up the list, footer
 * and adapter, and listView.onDropDown() starts the drop-down refresh. The request asks for method
 * "sonhoo.class2.list" with that parent id. parseClassList adds each entry of "listinfo" to items,
 * storing the id in the phone field and the name in the email field. ClassAdapter renders the
 * names, and ClassItemClickListener uses classType to choose the next activity.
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

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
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
 * 二级分类列表
 */
public class SearchClass2ListActivity extends BaseSonhooActivity {

	/**
	 * Parent category id from the "classid" extra. It is sent as "classid" in the request and
	 * passed on as "classid" to the next screen. onCreate overwrites this default with the extra's
	 * value, which is null when the extra is absent.
	 */
	private String classId = "";
	private String className = "";
	/**
	 * Picks the destination in ClassItemClickListener: 1 opens the product list and 2 opens the
	 * company list. Any other value, including the default 0, opens BuyListActivity.
	 */
	private int classType = 0;

	/**
	 * Rows for the adapter, where phone holds the subcategory id and email holds its name.
	 * parseClassList only appends to it, so a later parse adds rows after the existing ones.
	 */
	List<ContactInfo> items = new ArrayList<ContactInfo>();

	ClassAdapter adapter;

	/**
	 * Holds the id and name of a single row. getView creates a new instance on every bind, so a
	 * recycled row view always carries the item it currently shows.
	 */
	class ClassItemClickListener implements OnClickListener{
		String classId;
		String title;

		public ClassItemClickListener(String classId,String className){
			this.classId = classId;
			this.title = className;
		}

		@Override
		public void onClick(View arg0) {
			// Example: with classType 2 and a tapped row whose id is "17",
			// SearchCompanyListActivity receives classid2 "17", classid set to the parent id, and
			// title set to the row name. It reads these three keys in its own onCreate.
			if(classType == 1){
				//产品分类
				Intent intent = new Intent(SearchClass2ListActivity.this,SearchProductListActivity.class);
				intent.putExtra("classid2", classId);
				intent.putExtra("classid", SearchClass2ListActivity.this.classId);
				intent.putExtra("title", title);
				SearchClass2ListActivity.this.startActivity(intent);

			}else if(classType == 2){
				//供应商公司搜索
				Intent intent = new Intent(SearchClass2ListActivity.this,SearchCompanyListActivity.class);
				intent.putExtra("classid2", classId);
				intent.putExtra("classid", SearchClass2ListActivity.this.classId);
				intent.putExtra("title", title);
				SearchClass2ListActivity.this.startActivity(intent);
			}else {
				//求购类目搜索
				Intent intent = new Intent(SearchClass2ListActivity.this,BuyListActivity.class);
				intent.putExtra("classid2", classId);
				intent.putExtra("classid", SearchClass2ListActivity.this.classId);
				intent.putExtra("title", title);
				SearchClass2ListActivity.this.startActivity(intent);
			}

		}

	}


	/**
	 * Raises pageIndex, swaps the more button for the progress bar and sends the same signed
	 * request again. The reply reaches requestCallback.
	 */
	class LoadMoreListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			pageIndex++;
			moreButton.setVisibility(View.GONE);
		 	progressBar.setVisibility(View.VISIBLE);
		 	requestHelper.sendRequest(initApp(), "http://api.example/api/get", requestCallback);
		}
	}

	private class ClassAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// Inflates item_search only when there is no view to recycle. The ViewHolder is stored
			// in the view's tag so recycled rows skip the findViewById lookups.
			ViewHolder holder = null;
			if(convertView == null){

				convertView = LayoutInflater.from(SearchClass2ListActivity.this.getApplicationContext()).inflate(R.layout.item_search, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_search);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// This row layout has no icon here. The icon is hidden on every bind, which also
			// covers recycled views.
			holder.iconView.setVisibility(View.GONE);
			ContactInfo ci = items.get(position);
			holder.nameView.setText(ci.getEmail());
			convertView.setOnClickListener(new ClassItemClickListener(ci.getPhone(),ci.getEmail()));

			return convertView;
		}

		private class ViewHolder{

			ImageView iconView;
			TextView nameView;

		}

	}

	/**
	 * Built while the activity is constructed, so parsing and view updates run on that thread,
	 * whichever thread the request callback runs on.
	 */
	Handler listHandler = new SearchClass2ListHandler(this);

	/**
	 * Any missing "listinfo", "id" or "classname" throws JSONException, which is printed and
	 * otherwise ignored. Rows parsed before the failure stay in items, but the adapter is not
	 * notified and the loading views keep their state. Example: three well-formed entries add
	 * three rows and then refresh the list.
	 */
	void parseClassList(JSONObject object){
		try {
			JSONArray ca = object.getJSONArray("listinfo");
			int coln = ca.length();
			for(int i=0;i<coln;i++){
				ContactInfo contactInfo = new ContactInfo();
				JSONObject cl = ca.getJSONObject(i);
				contactInfo.setPhone(cl.getString("id"));
				contactInfo.setEmail(cl.getString("classname"));
				items.add(contactInfo);
			}


			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// The empty view is shown only when the whole accumulated list has no rows, not when
			// just the latest reply was empty.
			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the more button and progress bar, but only when rows already exist. With no rows it
	 * leaves both views as they are.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(items.size()>0){
				moreButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	/** Shows the failure text and ends the loading state. */
	Handler errorHandler = new SearchClass2ListErrorHandler(this);

	/**
	 * Request callback
	 */
	ResultCallback requestCallback = new SearchClass2ListCallback(this);

	private void bindViews() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();

		// The footer is added before setAdapter because older Android versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(createListHeader());

		listView.setOnDropDownListener(new SearchClass2ListRefreshListener(this));

		// className comes from the "classname" extra and may be null if the caller did not supply
		// it.
		titleView.setTitle(className);
		// Bind actions.
		moreButton.setOnClickListener(new LoadMoreListener());

		adapter = new ClassAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Fills the first four of twenty slots with the method, app id, current timestamp and parent
	 * class id. RequestSigner.buildSignedList then turns the array into the request list.
	 */
	public List<NameValuePair> initApp(){
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.class2.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		params[3] = new BasicNameValuePair("classid", classId);
		return RequestSigner.buildSignedList(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		Intent intent = this.getIntent();
		// The extras must be read before bindViews uses className and before onDropDown causes the
		// classId-based request.
		classId = intent.getStringExtra("classid");
		className = intent.getStringExtra("classname");
		classType = intent.getIntExtra("classtype", 0);

		bindViews();
		listView.onDropDown();
	}
}

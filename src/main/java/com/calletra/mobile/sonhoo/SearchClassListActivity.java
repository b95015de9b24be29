/*
 * Shows the top-level categories for one search type and opens SearchClass2ListActivity for the
 * tapped category. onCreate reads "classtype", then bindViews chooses the title from it and sets
 * up the list, footer and adapter. listView.onDropDown() starts the drop-down refresh. The request
 * method is "sonhoo.class.list" and carries no category id. parseClassList appends each "listinfo"
 * entry as a ContactInfo, with the id in phone and the name in email, and ClassAdapter renders the
 * names.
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
 * 一级分类列表
 */
public class SearchClassListActivity extends BaseSonhooActivity {

	List<ContactInfo> items = new ArrayList<ContactInfo>();

	ClassAdapter adapter;
	/**
	 * Read from the "classtype" extra, defaulting to 0. Values 1, 2 and 3 each get a title in
	 * bindViews, and the value is passed unchanged to the second-level screen, which uses it to
	 * choose its destination.
	 */
	int classType = 0;

	class ClassItemClickListener implements OnClickListener{
		String classId;
		String className;

		public ClassItemClickListener(String classId,String className){
			this.classId = classId;
			this.className = className;
		}

		@Override
		public void onClick(View arg0) {
			// The keys "classtype", "classname" and "classid" are the ones
			// SearchClass2ListActivity.onCreate reads.
			Intent intent = new Intent(SearchClassListActivity.this,SearchClass2ListActivity.class);
			intent.putExtra("classtype", classType);
			intent.putExtra("classname", className);
			intent.putExtra("classid", classId);
			SearchClassListActivity.this.startActivity(intent);
		}

	}


	/**
	 * Raises pageIndex, shows the progress bar in place of the more button and sends the signed
	 * request again. The reply goes to requestCallback.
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

			// The row view is inflated only when none is recycled, and its ViewHolder is kept in
			// the view's tag for reuse.
			ViewHolder holder = null;
			if(convertView == null){

				convertView = LayoutInflater.from(SearchClassListActivity.this.getApplicationContext()).inflate(R.layout.item_search, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_search);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iconView.setVisibility(View.GONE);
			ContactInfo ci = items.get(position);
			holder.nameView.setText(ci.getEmail());
			// A new listener is created on every bind, so a recycled row opens the category it
			// currently shows.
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
	Handler listHandler = new SearchClassListResultHandler(this);

	/**
	 * Unlike the second-level screen, this never changes emptyView. A JSONException from a missing
	 * key is printed after the earlier rows have already been added, and the adapter is then not
	 * notified.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the loading views only when at least one row is present.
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
	Handler errorHandler = new SearchClassListErrorHandler(this);

	/**
	 * Request callback
	 */
	ResultCallback requestCallback = new SearchClassListCallback(this);

	/**
	 * Titles exist only for types 1, 2 and 3. For other values the title is left as resetTitle set
	 * it.
	 */
	private void bindViews() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();

		listView.setOnDropDownListener(new SearchClassListRefreshListener(this));
		if(classType == 1){
			titleView.setTitle("产品类别");
		}else if(classType == 2){
			titleView.setTitle("公司行业");
		}else if(classType == 3){
			titleView.setTitle("求购类目");
		}

		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(createListHeader());

		// Bind actions.
		moreButton.setOnClickListener(new LoadMoreListener());

		adapter = new ClassAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Only the method, app id and timestamp are set among the twenty slots before
	 * RequestSigner.buildSignedList builds the list.
	 */
	public List<NameValuePair> initApp(){
		NameValuePair[] params = new NameValuePair[20];
		params[0] = new BasicNameValuePair("method", "sonhoo.class.list");
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		params[2] = new BasicNameValuePair("timestamp", timestamp);
		return RequestSigner.buildSignedList(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		Intent intent = this.getIntent();
		// This must be read before bindViews, which uses classType to pick the title.
		classType = intent.getIntExtra("classtype", 0);

		bindViews();
		listView.onDropDown();
	}
}

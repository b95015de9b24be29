/*
 * Shows the user's current points figure and a paged list of point log entries fetched from the
 * server. onCreate builds the views, then fires the list's drop-down refresh through the listener
 * set in initViews. Requests go out through loadJifenLogs with JifenResponseHandler.
 * parseJifenLogs turns a reply body into ItemStatus rows, appends them to jifenLogs and sets the
 * footer controls. JifenAdapter reads jifenLogs directly. The load-more button raises pageIndex
 * before each request, so initApp asks for the next page.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ItemStatus;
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

public class SonhooJifenActivity extends BaseSonhooActivity {
	
	private TextView jifenText;

	private String uid;
	/**
	 * Rows read by JifenAdapter; parseJifenLogs only appends to this list, so each new page's
	 * entries follow the earlier ones.
	 */
	List<ItemStatus> jifenLogs = new ArrayList<ItemStatus>();
	JifenAdapter adapter = new JifenAdapter();
	
	/**
	 * response_code is compared as a string: "1" fills the list, "0" shows the server's sub_msg in
	 * a toast, and any other value changes nothing on screen.
	 */
	void parseJifenLogs(String content) {
		try {
			JSONObject jsonbject = new JSONObject(content);
			JSONObject resultJSONObject = jsonbject.getJSONObject("result");
			if (jsonbject.get("response_code").equals("1")) {
				JSONObject listinfoJObject = resultJSONObject.getJSONObject("jifenlogs");
				JSONArray jsonArray = listinfoJObject.getJSONArray("listinfo");
				itemCount = resultJSONObject.getInt("total_results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject companyJObject = jsonArray.getJSONObject(i);
					ItemStatus item = new ItemStatus();
					item.setLabel(companyJObject.getString("addtime"));
					item.setCount(companyJObject.getInt("jifen"));
					item.setDescription(companyJObject.getString("description"));
					jifenLogs.add(item);
				}
				// itemCount comes from total_results. Example: with a total of 25 and 20 rows
				// loaded, the more button stays visible; a later page that brings the list to 25
				// hides it.
				if (jifenLogs.size() >= itemCount) {
					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// Checked after the append, so the empty view appears only when no entries have
				// been loaded at all.
				if (jifenLogs.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			} else if (jsonbject.get("response_code").equals("0")) {
				showToast("温馨提示！", resultJSONObject.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// LoadMoreListener shows the progress bar. If it is still visible when a reply fails
			// to parse, the footer is restored instead of staying in the loading state.
			if (progressBar.getVisibility() == View.VISIBLE) {
				restoreMoreButton();
			}
		}
	}
	
	private void initViews() {
		// initApp sends this uid, so initViews must run before the first request.
		uid = ImageUtils.getPref(this, "uid");
		titleView = (TitleView) findViewById(R.id.title);
		jifenText = (TextView) findViewById(R.id.tv_jifen);
		listView = (DropDownListView) findViewById(R.id.listview);
		jifenText.setText("当前积分:" + app.getUserInfo().getReviewCount());
		// The footer from createListHeader is added before setAdapter, the order ListView needs
		// for footers on older platform versions.
		listView.addFooterView(createListHeader());
		listView.setOnDropDownListener(new JifenRefreshListener(this));
		moreButton.setOnClickListener(new LoadMoreListener());
		listView.setAdapter(adapter);
		resetTitle();
	}
	
	final void loadJifenLogs() {
		httpClient.post("http://api.market.example/api/get", initApp(), new JifenResponseHandler(this));
	}
	
	/**
	 * Builds the parameters for one page from the method name, app id, current timestamp, uid,
	 * pageIndex and pageSize, then has RequestSigner turn the array into RequestParams. Example:
	 * pageIndex 2 and pageSize 10 send page_no "2" and page_size "10".
	 */
	public RequestParams initApp() {
		// fixed-size array; unused slots stay null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.jifenlogs.get");
		String currentTime = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", currentTime);
		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("page_no", "" + pageIndex);
		pairs[5] = new BasicNameValuePair("page_size", "" + pageSize);
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		return params;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_jifen);
		this.initViews();
		// Fires the drop-down refresh listener set in initViews, so the first load takes the same
		// path as a pull-down.
		listView.onDropDown();
	}

	class LoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Raised before the request so that initApp sends the next page number.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadJifenLogs();
		}

	}
	
	/**
	 * Binds each ItemStatus as a row: count with a suffix, label as the add time and description
	 * as the explanation; JifenViewHolder is kept in the view tag so recycled rows skip the
	 * lookups.
	 */
	private class JifenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jifenLogs.size();
		}

		@Override
		public Object getItem(int index) {
			return jifenLogs.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JifenViewHolder holder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_sonhoo_money, null);
				holder = new JifenViewHolder();
				holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
				holder.addtimeView = (TextView) convertView.findViewById(R.id.tv_addtime);
				holder.explainView = (TextView) convertView.findViewById(R.id.tv_explain);
				convertView.setTag(holder);
			} else {
				holder = (JifenViewHolder) convertView.getTag();
			}
			ItemStatus item = jifenLogs.get(position);
			holder.moneyView.setText(item.getCount() + "个积分");
			holder.addtimeView.setText(item.getLabel());
			holder.explainView.setText(item.getDescription() + "");
			return convertView;
		}
		private class JifenViewHolder {
			TextView moneyView;
			TextView addtimeView;
			TextView explainView;
		}
		
	}
}

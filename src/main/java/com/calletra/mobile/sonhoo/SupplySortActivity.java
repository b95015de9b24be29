/*
 * Lets the user pick a second-level class under the first-level class id stored in the "cSortId1"
 * preference. onCreate reads that id, finds the views, attaches SortTwoAdapter and starts
 * SupplySortLoadTask on a new thread. The handlers and callback held in fields are bound to this
 * activity, and parseSortList fills the list from a JSON result. ContactInfo serves as an id and
 * name pair: phone holds the class id and email holds its display name.
 */
package com.calletra.mobile.sonhoo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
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

public class SupplySortActivity extends BaseSonhooActivity {
	/**
	 * Lists first-level classes; the row whose id equals classId gets an arrow icon, and the other
	 * rows have their icon cleared so recycled rows lose it.
	 */
	class SortOneAdapter extends BaseAdapter {

		final SupplySortActivity activity = SupplySortActivity.this;

		private SortOneAdapter() {}

		@Override
		public int getCount() {
			return sortOneItems.size();
		}

		@Override
		public Object getItem(int position) {
			return sortOneItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SupplySortActivity.this).inflate(R.layout.item_sort1, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_sort);
			ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
			ContactInfo entry = sortOneItems.get(position);
			tv.setText(entry.getEmail());
			if (classId.equals(entry.getPhone())) {
				icon.setImageResource(R.drawable.sort_jiantou);
			} else {
				icon.setImageDrawable(null);
			}
			convertView.setOnClickListener(new SupplySortFirstItemClickListener(this, entry));

			return convertView;
		}

	}

	/**
	 * Lists second-level classes; the row whose id matches the "cSortId2" preference gets a white
	 * background and the rest get a gray drawable. The preference is read on every bind, so a
	 * changed choice shows after notifyDataSetChanged.
	 */
	class SortTwoAdapter extends BaseAdapter {

		final SupplySortActivity activity = SupplySortActivity.this;

		private SortTwoAdapter() {}

		@Override
		public int getCount() {
			return sortTwoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return sortTwoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SupplySortActivity.this).inflate(R.layout.item_sort2, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_sort);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.line1_R1);
			ContactInfo entry = sortTwoItems.get(position);
			tv.setText(entry.getEmail());
			if (ImageUtils.getPref(SupplySortActivity.this, "cSortId2").equals(entry.getPhone())) {
				layout.setBackgroundColor(Color.WHITE);
			} else {
				layout.setBackgroundResource(R.drawable.bt_background_grayhint1);
			}
			convertView.setOnClickListener(new SupplySortSecondItemClickListener(this, entry));
			return convertView;
		}
	}

	ListView sortListView;

	/**
	 * Appends a leading "all" entry with an empty id to sortTwoItems, then one entry per listinfo
	 * element with its id and classname. The adapter is notified on both the success path and the
	 * error path.
	 */
	void parseSortList(JSONObject result) {

		String sortId = ImageUtils.getPref(SupplySortActivity.this, "cSortId2");
		ContactInfo allInfo = new ContactInfo();
		allInfo.setPhone("");
		allInfo.setEmail("全部");
		sortTwoItems.add(allInfo);

		// A missing or malformed listinfo throws JSONException. Parsing stops, and the entries
		// added before that stay in the list and are shown.
		try {
			JSONArray listInfo = result.getJSONArray("listinfo");
			for (int i = 0, len = listInfo.length(); i < len; i++) {
				ContactInfo info = new ContactInfo();
				JSONObject object = listInfo.getJSONObject(i);
				info.setPhone(object.getString("id"));
				info.setEmail(object.getString("classname"));
				sortTwoItems.add(info);
				if (info.getPhone().equals(sortId)) {
					// The +1 skips the leading "all" entry: a match at listinfo index 2 sits at
					// list row 3.
					listView6.setSelection(i + 1);
				}
			}
			sortTwoAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			sortTwoAdapter.notifyDataSetChanged();
		}
	}

	SortOneAdapter sortOneAdapter = new SortOneAdapter();
	SortTwoAdapter sortTwoAdapter = new SortTwoAdapter();

	List<ContactInfo> sortOneItems = new ArrayList<ContactInfo>();
	List<ContactInfo> sortTwoItems = new ArrayList<ContactInfo>();
	private ListView listView6;

	/**
	 * Id of the first-level class, read from the "cSortId1" preference in onCreate and sent as
	 * classid in buildParams.
	 */
	String classId = "";
	Handler loadHandler = new SupplySortResultHandler(this);
	Handler updateHandler = new SupplySortUpdateHandler(this);
	Handler messageHandler = new SupplySortErrorHandler(this);
	ResultCallback resultCallback = new SupplySortCallback(this);

	private void initViews() {
		sortListView = (ListView) findViewById(R.id.listview_sort);
		listView6 = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("定制行业");
		titleView.setRightListener("确定", new SupplySortBackListener(this));
		titleView.setLeftListener("", new SupplySortCancelListener(this));
		setupAdapters();
	}

	private void setupAdapters() {
		listView6.setAdapter(sortTwoAdapter);

		pullToRefreshView.setOnHeaderRefreshListener(new SupplySortRefreshListener(this));

		// The load runs on a separate thread, so setupAdapters returns before any data is loaded.
		new Thread(new SupplySortLoadTask(this)).start();
	}

	public List<NameValuePair> buildParams() {

		// Only slots 0 to 3 are set; the others stay null in the 20-slot array that is passed to
		// RequestSigner.buildSignedList, whose signed list is returned.
		NameValuePair[] nvs = new NameValuePair[20];
		nvs[0] = new BasicNameValuePair("method", "sonhoo.class2.list");
		// The timestamp is taken when the request is built, so each call gets a fresh one.
		String tm = AppUtils.getCurrentTime();
		nvs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvs[2] = new BasicNameValuePair("timestamp", tm);
		nvs[3] = new BasicNameValuePair("classid", classId);
		return RequestSigner.buildSignedList(nvs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_sort);
		// classId must be read before initViews, because setupAdapters starts the load that sends
		// it.
		classId = ImageUtils.getPref(this, "cSortId1");
		initViews();
	}
}

/*
 * Lists the user's system messages page by page. initViews reads the stored uid and wires the
 * footer, the drop-down listener, the load-more button and SysMessageAdapter; onCreate then starts
 * the first load through the drop-down path. requestList posts a request built by initApp from the
 * shared pageIndex and pageSize. The reply reaches onListLoaded, which appends rows to
 * messageList, compares its size with the server total to toggle the load-more button, and
 * refreshes the adapter. The adapter reads messageList directly, so list changes must be followed
 * by notifyDataSetChanged.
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
import com.calletra.mobile.sonhoo.model.RegionInfo;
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

public class SonhooSysMessageListActivity extends BaseSonhooActivity {
	// 把服务器返回数据加载至列表
	List<RegionInfo> messageList = new ArrayList<RegionInfo>();
	// 列表适配器
	SysMessageAdapter adapter = new SysMessageAdapter();
	// 用户id
	private String userId8;

	/**
	 * 把服务器返回的数据添加至列表
	 * 
	 * @param response
	 */
	void onListLoaded(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONObject jsonObject = object.getJSONObject("result");
			// result is read first, so a missing result throws into the catch before the code is
			// checked. Success needs the code as the string "1".
			if (object.get("response_code").equals("1")) {
				JSONArray jsonArray = jsonObject
						.getJSONObject("list").getJSONArray("listinfo");
				// 总的数据量
				itemCount = jsonObject.getInt("total_results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					RegionInfo regionInfo = new RegionInfo();
					regionInfo.setPhone(jsonObject1.getString("id"));
					regionInfo.setName(AppUtils.cleanString(jsonObject1
							.getString("title")));
					regionInfo.setImageUrl(AppUtils.cleanString(jsonObject1
							.getString("from")));
					regionInfo.setAddress(AppUtils.cleanString(jsonObject1
							.getString("addtime")));
					// The read field is stored in the count slot; getView shows the read marker
					// when it is 0.
					regionInfo.setCount(jsonObject1.getInt("read"));
					// 将每条信息添加到MessageList
					messageList.add(regionInfo);
				}
				// Rows are appended and never replaced, so this size is the running total.
				// Example: with a total of 25 and pages of 10, the sizes 10 and 20 keep the button
				// shown, and 25 hides it.
				if (messageList.size() >= itemCount) {
					// 数据全部加载完毕，则"查看更多"不可见
					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}
				// 更新数据时，进度条不可见
				progressBar.setVisibility(View.GONE);
				// 刷新数据
				adapter.notifyDataSetChanged();
				if (messageList.size() == 0) {
					// messageList的大小为0时，显示图片
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}  else if (object.get("response_code").equals("0")) {
				// 其他错误
				showToast("温馨提示！",jsonObject.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The uid saved in preferences is read once here and sent with every list request.
		userId8 = ImageUtils.getPref(this, "uid");
		// 初始化标题控件
		titleView = (TitleView) findViewById(R.id.title);
		listView = (DropDownListView) findViewById(R.id.listview);
		// The view from createListHeader is added as a footer before moreButton is given its click
		// handler.
		listView.addFooterView(createListHeader());
		listView.setOnDropDownListener(new SysMessageRefreshListener(this));
		moreButton.setOnClickListener(new SysMessageLoadMoreListener());
		// The adapter is set after the footer is added, the order older ListView versions require.
		listView.setAdapter(adapter);
		resetTitle();
		titleView.setTitle("站内消息");

	}

	/**
	 * 请求消息列表接口
	 * 
	 */
	final void requestList() {
		// 向服务器发送post请求
		httpClient.post("http://api.marketplace.example/api/get", initApp(),
				new SysMessageListResponseHandler(this));
	}
	
	public RequestParams initApp() {
		String timestamp = AppUtils.getCurrentTime();
		// 固定长度的参数数组,未用到的位置为null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.system.message.list");
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", userId8);
		// page_no and page_size are put after signing, so they travel outside the pairs passed to
		// buildSignedParams.
		RequestParams params = RequestSigner.buildSignedParams(pairs);
		// 请求参数
		params.put("page_no", pageIndex + "");
		params.put("page_size", pageSize + "");
		return params;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// initViews must run first so the drop-down listener is attached before onDropDown
		// triggers the first request.
		initViews();
		// 初始化数据
		listView.onDropDown();
	}

	/**
	 * 列表适配器
	 * 
	 */
	class SysMessageAdapter extends BaseAdapter {
		// The outer screen, read by SysMessageItemClickListener.
		final SonhooSysMessageListActivity activity = SonhooSysMessageListActivity.this;

		@Override
		public int getCount() {
			// Counts only message rows; the footer added in initViews is handled by the list view
			// itself.
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is returned as the id, so an item's id changes if rows before it shift.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SysMessageViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered. Its holder is stored in
			// the tag so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_sys_message, null);
				holder = new SysMessageViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.addTimeText = (TextView) convertView
						.findViewById(R.id.tv_addtime);
				holder.fromText = (TextView) convertView
						.findViewById(R.id.tv_from);
				holder.readText = (TextView) convertView
						.findViewById(R.id.tv_read);
				convertView.setTag(holder);
			} else {
				holder = (SysMessageViewHolder) convertView.getTag();
			}
			RegionInfo RegionInfo = messageList.get(position);
			holder.addTimeText.setText(RegionInfo.getAddress());
			holder.fromText.setText("来自:" + RegionInfo.getImageUrl());
			holder.titleText.setText(RegionInfo.getName());
			// A read value of 0 shows the marker and any other value hides it. Both branches are
			// needed because a recycled row may carry the previous item's visibility.
			if (RegionInfo.getCount() == 0) {
				holder.readText.setVisibility(View.VISIBLE);
			} else {
				holder.readText.setVisibility(View.GONE);
			}
			// A fresh listener is attached on every bind, so a recycled row opens the item it now
			// shows, not the one it showed before.
			convertView.setOnClickListener(new SysMessageItemClickListener(
					this, RegionInfo));
			return convertView;
		}

		private class SysMessageViewHolder {
			// 时间
			TextView addTimeText;
			// 来自
			TextView fromText;
			// 标题
			TextView titleText;
			// 已读
			TextView readText;
		}
	}

	/**
	 * 加载更多(点击监听)
	 * 
	 */
	class SysMessageLoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Advances to the next page. initApp reads pageIndex when requestList builds the
			// request, and onListLoaded appends the results.
			pageIndex += 1;
			// The button is hidden and the progress bar shown during the load; onListLoaded
			// reverses both after a successful reply.
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestList();
		}
	}

}

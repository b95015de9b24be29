/*
 * Shows the user's account money records, loaded page by page, along with totals paid out and
 * received. onCreate binds views through initViews and starts the first load via the drop-down
 * path. requestRecords posts a signed request from initApp using the shared pageIndex and
 * pageSize, and the reply reaches onRecordsLoaded. That method appends each record to recordList,
 * sets the totals text, toggles the load-more button by comparing the list size with the server
 * total, and refreshes WaterAdapter, which reads recordList directly.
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
import com.calletra.mobile.sonhoo.model.GeoLocation;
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

public class SonhooWaterActivity extends BaseSonhooActivity {
	// 把服务器返回数据加载至列表
		List<GeoLocation> recordList = new ArrayList<GeoLocation>();
		// 列表适配器
		WaterAdapter adapter = new WaterAdapter();
		// 用户id
		private String userId9;
		// 积分数量
		private TextView pointsText;

		/**
		 * 保存从服务器获取数据至recordList 
		 * 刷新列表
		 * @param response
		 */
		void onRecordsLoaded(String response) {
			try {
				JSONObject object = new JSONObject(response);
				JSONObject jsonObject = object.getJSONObject("result");
				// result is read before the code check, so a reply without it throws into the
				// catch. Success requires the code as the string "1".
				if (object.get("response_code").equals("1")) {
					JSONArray jsonArray = jsonObject
							.getJSONObject("acount_details")
							.getJSONArray("listinfo");
					// total_results counts records over all pages and is compared below with the
					// accumulated list size.
					itemCount = jsonObject.getInt("total_results");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						// GeoLocation fields serve as slots here: district holds the time,
						// latitude the amount and city the description.
						GeoLocation geo = new GeoLocation();
						geo.setDistrict(jsonObject1.getString("addtime"));
						// Each money value must parse as a number; if one does not, the
						// JSONException ends the loop and the method exits through the catch.
						geo.setLatitude(jsonObject1.getDouble("money"));
						geo.setCity(jsonObject1.getString("des"));
						// 把数据添加到recordList
						recordList.add(geo);
					}
					// Rows accumulate across pages. Example: with a total of 15 and pages of 10,
					// the button stays after the first page (10 rows) and hides after the second
					// (15 rows).
					if (recordList.size() >= itemCount) {
						// 全部加载完"查看更多"不可见
						moreButton.setVisibility(View.GONE);
					} else {
						moreButton.setVisibility(View.VISIBLE);
					}
					// The totals come from the top level of each reply, so every page rewrites
					// them with the latest values.
					pointsText.setText("总支出" + jsonObject.getDouble("all_out") + "\n"
							+ "总收入" + jsonObject.getDouble("all_in"));
					progressBar.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					updateRefreshTime();
					if (recordList.size() == 0) {
						// recordList大小为0时显示图片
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
			// The uid from preferences is read once and sent with every records request.
			userId9 = ImageUtils.getPref(this, "uid");
			// 初始化标题控件
			titleView = (TitleView) findViewById(R.id.title);
			pointsText = (TextView) findViewById(R.id.tv_jifen);
			// 初始化listView控件
			listView = (DropDownListView) findViewById(R.id.listview);
			// The footer is added before setAdapter below, the order older ListView versions
			// require.
			listView.addFooterView(createListHeader());
			listView.setOnDropDownListener(new WaterRefreshListener(this));
			resetTitle();
			// 设置"加载更多"的点击事件
			moreButton.setOnClickListener(new WaterLoadMoreListener());
			// 设置列表适配器
			listView.setAdapter(adapter);
		}

		/**
		 * 请求流水账接口
		 */
		final void requestRecords() {
			// 向服务器发送post请求
			httpClient.post("http://api.marketplace.example/api/get", initApp(),
					new WaterResponseHandler(this));
		}
		
		public RequestParams initApp() {
			String timestamp = AppUtils.getCurrentTime();
			// 固定长度的参数数组,未用到的位置为null
			NameValuePair[] pairs = new NameValuePair[20];
			pairs[0] = new BasicNameValuePair("method",
					"sonhoo.bosspay.account.details.get");
			pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
			pairs[2] = new BasicNameValuePair("timestamp", timestamp);
			// Unlike the message list, the paging values go inside the signed pairs here, together
			// with the empty time bounds and type 0.
			pairs[3] = new BasicNameValuePair("uid", userId9);
			pairs[4] = new BasicNameValuePair("page_no", pageIndex + "");
			pairs[5] = new BasicNameValuePair("page_size", pageSize + "");
			pairs[6] = new BasicNameValuePair("starttime", "");
			pairs[7] = new BasicNameValuePair("endtime", "");
			pairs[8] = new BasicNameValuePair("type", "0");
			RequestParams params = RequestSigner.buildSignedParams(pairs);
			return params;
			
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sonhoo_jifen);
			// initViews runs before the first load, so the listener, footer and adapter are in
			// place when onDropDown fires the request.
			initViews();
			// 初始化数据
			listView.onDropDown();
		}

		/**
		 * 列表适配器
		 */
		private class WaterAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return recordList.size();
			}

			@Override
			public Object getItem(int position) {
				return recordList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				WaterViewHolder holder = null;
				// A row is inflated only when no recycled view is offered. The holder kept in the
				// tag lets recycled rows reuse their TextViews without looking them up again.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_sonhoo_money, null);
					holder = new WaterViewHolder();
					holder.moneyText = (TextView) convertView
							.findViewById(R.id.tv_money);
					holder.addTimeText = (TextView) convertView
							.findViewById(R.id.tv_addtime);
					holder.explainText = (TextView) convertView
							.findViewById(R.id.tv_explain);
					convertView.setTag(holder);
				} else {
					holder = (WaterViewHolder) convertView.getTag();
				}
				GeoLocation geo = recordList.get(position);
				// The amount is printed as a double, so a value of 5 appears as 5.0.
				holder.moneyText.setText("流水账:"+geo.getLatitude());
				holder.addTimeText.setText(geo.getDistrict());
				holder.explainText.setText(geo.getCity() + "");
				return convertView;
			}

			private class WaterViewHolder {
				// 金额
				TextView moneyText;
				// 时间
				TextView addTimeText;
				// 说明
				TextView explainText;
			}
		}

		/**
		 * "加载更多"的点击事件
		 *
		 */
		class WaterLoadMoreListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// 页数加1
				pageIndex += 1;
				// The button hides and the progress bar shows until onRecordsLoaded sets both
				// again after a successful reply.
				moreButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The new page is appended to recordList rather than replacing it.
				requestRecords();
			}
		}
}

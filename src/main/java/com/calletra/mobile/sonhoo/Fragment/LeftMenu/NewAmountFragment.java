/*
 * Shows the message centre: four fixed rows, each with a count badge. A header refresh calls
 * loadMessages, which posts a signed request whose reply goes to NewAmountHttpHandler. That
 * refresh starts when the view is first built while dataLoaded is false, and again on resume after
 * a row has opened another screen. handleResponse turns a response into badgeList. Counts reach
 * the rows through the static RoundListAdapter.badgeList, which every user of RoundListAdapter
 * shares, so onResume and initData point it back at this fragment's list. Row taps pass a login
 * check and reach handleMenuItem, which opens the matching screen.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckShopListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewCheckUserListActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopNewSetActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;
import com.calletra.mobile.sonhoo.adapter.FixedTypeAdapter;
import com.calletra.mobile.sonhoo.adapter.RoundListAdapter;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息、询盘代办待审核信息
 */
public class NewAmountFragment extends BaseFragment {
	private Context context;
	View rootView;
	private ListView listView;
	private TitleView titleView;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Stays null until a response with response_code "1" builds it.
	 */
	List<Map<String, Object>> badgeList = null;
	List<String> spacers = new ArrayList<String>();
	FixedTypeAdapter adapter;
	public boolean dataLoaded = false;
	/**
	 * Set true when a row opens a screen and false only by the visitors row, so once set every
	 * later resume refreshes.
	 */
	private boolean refreshOnResume = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_listview_refresh, container, false);
		context = getActivity();
		initViews();
		// dataLoaded is public; handleResponse only ever clears it, on a code "0" reply.
		if (!dataLoaded) {
			refreshView.startHeaderRefresh();
		}
		return rootView;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from a screen opened by a row pulls the counts again.
		if (refreshOnResume) {
			refreshView.startHeaderRefresh();
		}
		// 消息通知 points the shared badge list at its own rows: the centre's counts come back.
		RoundListAdapter.badgeList = badgeList;
		// Redraws with the restored list before any new counts arrive.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化用户试图
	 */
	private void initViews() {
		titleView = (TitleView) rootView.findViewById(R.id.title);
		listView = (ListView) rootView.findViewById(R.id.listview);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.pullRefresh);
		initData();
		setupListeners();
		titleView.setTitle("消息中心");
	}

	void handleMenuItem(int position) {
		// Set before the switch so each case that opens a screen refreshes on return; case 2 opens
		// nothing and clears it.
		refreshOnResume = true;
		// 根据position跳转到相应界面
		switch (position) {
		// 系统消息
		case 0:
			startActivity(new Intent(context, SonhooSysMessageListActivity.class));
			break;
		// 询盘交易报价
		case 1:
			startActivity(new Intent(context, SonhooMessageTabActivity.class));
			break;
		// 谁访问过我的店铺
		case 2:
			refreshOnResume = false;
			showToast("功能在完善中");
			break;
		// 企业/员工 待审核数
		case 3:
			// Row 3's target follows the same isVip test as its label in initData and its count in
			// handleResponse.
			if (SonhooUtils.isVip(context)) {
				startActivity(new Intent(context, MyShopNewCheckShopListActivity.class));
			} else {
				startActivity(new Intent(context, MyShopNewCheckUserListActivity.class));
			}
			break;
		}
	}

	class RefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			loadMessages();
		}
	}

	private class NewAmountItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap while logged out goes no further than checkLoginAndRedirect: no screen opens
			// and refreshOnResume is not touched.
			if (checkLoginAndRedirect()) {
				return;
			}
			handleMenuItem(position);
		}
	}

	/**
	 * 解析消息数量的HTTP回调函数
	 * 
	 */
	private class SocialMessageHttpHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(final JSONObject json) {
			// Turns the object back into text so handleResponse can parse it like any string
			// reply.
			handleResponse(json.toString());
		}
	}

	void handleResponse(String jsonData) {
		try {
			JSONObject response = new JSONObject(jsonData);
			// result is read before response_code is checked, so a reply without it throws and
			// neither branch runs.
			JSONObject result = response.getJSONObject("result");
			// Compared with the string "1": a response_code sent as a JSON number yields an
			// Integer, which equals neither "1" nor "0", so nothing happens.
			if (response.get("response_code").equals("1")) {
				badgeList = new ArrayList<Map<String, Object>>();
				// The third count is fixed at "0" because the visitors row has no server count.
				// The fourth row is the shop's or the staff member's waiting list, as its label and
				// handleMenuItem choose with isVip, so it shows that side's count.
				String num_List[] = { result.getString("sys_msg"), result.getString("shop_msg"), "0", app.getUserInfo() != null && SonhooUtils.isVip(context) ? result.getString("scheck_msg") : result.getString("ucheck_msg"), };
				// Example: sys_msg "3", shop_msg "0" and, for a VIP, scheck_msg "2" give badges 3,
				// 0, 0, 2 in row order.
				for (String num : num_List) {
					Map<String, Object> itemMap;
					itemMap = new HashMap<String, Object>();
					itemMap.put("text1", num);
					badgeList.add(itemMap);
				}
				// Replaces the shared static list so the adapter shows these counts on the next
				// redraw.
				RoundListAdapter.badgeList = badgeList;
				adapter.notifyDataSetChanged();
			} else if (response.get("response_code").equals("0")) {
				dataLoaded = false;
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 */
	private void initData() {
		items.clear();
		spacers.clear();
		/* 系统消息 询盘报价 待审核 */
		String name[] = { "系统消息", "询盘报价", "谁访问过店铺", app.getUserInfo() != null ? SonhooUtils.isVip(context) ? "店铺待审核信息" : "员工待审核信息" : "待审核信息" };
		Map<String, Object> itemMap;
		for (String str : name) {
			itemMap = new HashMap<String, Object>();
			itemMap.put("text1", str);
			items.add(itemMap);
		}
		for (int i = 0; i < 5; i++) {
			spacers.add(" ");
		}
		// On the first build badgeList is still null, so the shared list is set to null and drops
		// any counts another screen left there.
		RoundListAdapter.badgeList = badgeList;
		adapter = new FixedTypeAdapter(items, context, spacers);
		listView.setAdapter(adapter);
		// setPadding takes pixels, so this inset does not scale with screen density.
		listView.setPadding(10, 10, 10, 10);
	}

	/**
	 * 设置列表点击和下拉刷新监听
	 */
	private void setupListeners() {
		listView.setOnItemClickListener(new NewAmountItemClickListener());
		refreshView.setOnHeaderRefreshListener(new RefreshListener());
		// 消息通知: the notification menu of my shop (binding requests both ways, messages).
		titleView.setRightListener("通知", new TitleView.OnRightClickListener() {
			@Override
			public void onRightClick(View view) {
				startActivity(new Intent(context, MyShopNewSetActivity.class));
			}
		});
	}

	/**
	 * 联网查询用户的各类消息数量
	 */
	final void loadMessages() {
		if (checkLoginAndRedirect()) {
			// the pull-down ends here: after the login a pull loads the counts
			dismissLoading();
			return;
		} else {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// The reply is handled by NewAmountHttpHandler, which is given this fragment.
			httpClient.post("https://api.marketplace.example/api/get", buildMessageParams(), new NewAmountHttpHandler(this));
		}
	}

	private RequestParams buildMessageParams() {
		// 未用到的位置保持为 null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.user.message.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(context, "uid"));
		// Only the first four slots are filled; RequestSigner builds the signed params from the
		// array.
		return RequestSigner.buildSignedParams(pairs);
	}

}

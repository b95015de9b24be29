/*
 * Builds the left sliding menu: a header showing the signed-in user's name and balances, login,
 * points and settings buttons, and an expandable list whose children come from string-array
 * resources paired with drawable icons. onAttach requires the host activity to implement
 * SlidingMenuCallback, and taps on the top area are reported through that callback. onCreateView
 * sets context before initViews and setupList, because both read preferences and resources through
 * it. setupList fills groupData and childData before passing them to SlidingMenuAdapter. onResume
 * refreshes the header from the BaseFragment app's user info, and the points button posts a signed
 * request for the stored uid.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.LoginActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SetOptionActivity;
import com.calletra.mobile.sonhoo.adapter.SlidingMenuAdapter;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeftSlidingMenuFragment extends BaseFragment {

	public static int groupState = 0;
	public static int childState = 0;

	private Context context;

	private LinearLayout topLayout;

	private ImageView avatarView;

	private TextView nameText;

	private ExpandableListView listView;

	private Button loginButton;

	private Button pointsButton;

	private Button setButton;

	private String[] actionTitles;
	private int[] actionIcons;

	private View rootView;

	private String[] headerTitles;

	private String[] itemTitles;

	private int[] itemIcons;

	/**
	 * Created once per fragment instance, so the lists outlive view recreation; loadResources
	 * clears them before rebuilding.
	 */
	private List<Map<String, Object>> groupData = new ArrayList();

	private List<List<Map<String, Object>>> childData = new ArrayList();

	SlidingMenuAdapter menuAdapter;

	SlidingMenuCallback menuCallback;

	/**
	 * The cast fails fast with a clearer message when the host activity does not implement the
	 * callback, so a misconfigured host crashes at attach time rather than on the first tap.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			menuCallback = (SlidingMenuCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SlidingMenuCallback");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_left_fragment, container,
				false);

		// Must be assigned before initViews, which reads the stored uid through context.
		context = getActivity();

		initViews();
		setupList();

		return rootView;
	}

	private void initViews() {
		topLayout = (LinearLayout) rootView
				.findViewById(R.id.desktop_top_layout);
		avatarView = (ImageView) rootView.findViewById(R.id.desktop_top_avatar);
		nameText = (TextView) rootView.findViewById(R.id.desktop_top_name);
		listView = (ExpandableListView) rootView.findViewById(R.id.desktop_list);
		loginButton = (Button) rootView.findViewById(R.id.imageView_login);
		pointsButton = (Button) rootView.findViewById(R.id.bt_getjifen);
		setButton = (Button) rootView.findViewById(R.id.bt_set);

		// 如果已经登录则隐藏按钮
		if (!ImageUtils.getPref(context, "uid").equals("")) {
			loginButton.setVisibility(View.GONE);
		}
	}

	/**
	 * loadResources must run before the adapter is created, since the adapter receives the very
	 * lists it fills; every group is then expanded so all children are visible without a tap.
	 */
	private void setupList() {
		loadResources();
		menuAdapter = new SlidingMenuAdapter(getActivity(), groupData, childData);
		listView.setAdapter(menuAdapter);
		for (int i = 0; i < groupData.size(); i++) {
			listView.expandGroup(i);
		}
		bindListeners();
	}

	private void loadResources() {
		headerTitles = context.getResources().getStringArray(
				R.array.sliper_list_head_strings);
		itemTitles = context.getResources().getStringArray(
				R.array.sliper_list_item_strings1);
		actionTitles = context.getResources().getStringArray(
				R.array.sliper_list_item_action_strings);
		// Sized for eight items: buildChildData reads itemIcons[j] for every entry of
		// sliper_list_item_strings1, so that array may hold at most eight titles, and the action
		// array at most two, or the lookup throws ArrayIndexOutOfBoundsException.
		itemIcons = new int[8];
		actionIcons = new int[2];

		itemIcons[0] = R.drawable.nobility_shop;
		itemIcons[1] = R.drawable.slipdermenu_tuijian;
		itemIcons[2] = R.drawable.slipdermenu_supply;
		itemIcons[3] = R.drawable.slipdermenu_buy;
		itemIcons[4] = R.drawable.slipdermenu_search;
		itemIcons[5] = R.drawable.slipdermenu_cart;
		itemIcons[6] = R.drawable.user_head_logo;
		itemIcons[7] = R.drawable.roller_message;
		actionIcons[0] = R.drawable.myshop_order;

		// Clearing first keeps a second onCreateView from appending a duplicate set of groups and
		// children.
		groupData.clear();
		childData.clear();
		buildGroupData();
		buildChildData();
	}

	/**
	 * 添加一级列表
	 */
	private void buildGroupData() {
		for (int i = 0; i < headerTitles.length; i++) {
			Map<String, Object> curGroupMap = new HashMap();
			groupData.add(curGroupMap);
			curGroupMap.put("name", headerTitles[i]);
		}
	}

	/**
	 * 给一级列表添加二级子内容
	 * 
	 */
	private void buildChildData() {

		// Only headers 0 and 1 get a child list, so with three or more header titles childData
		// ends up shorter than groupData.
		for (int i = 0; i < headerTitles.length; i++) {

			if (i == 0) {
				List<Map<String, Object>> children = new ArrayList();
				for (int j = 0; j < itemTitles.length; j++) {
					Map<String, Object> curChildMap = new HashMap();
					children.add(curChildMap);
					curChildMap.put("icon", itemIcons[j]);
					curChildMap.put("name", itemTitles[j]);
					curChildMap.put("click", false);
				}
				childData.add(children);
			} else if (i == 1) {
				List<Map<String, Object>> children = new ArrayList();
				for (int j = 0; j < actionTitles.length; j++) {
					Map<String, Object> curChildMap = new HashMap();
					children.add(curChildMap);
					curChildMap.put("icon", actionIcons[j]);
					curChildMap.put("name", actionTitles[j]);
					curChildMap.put("click", false);
				}
				childData.add(children);
			}
		}

		// 首次变色
		Map curChildMap = new HashMap();
		curChildMap.put("icon", itemIcons[0]);
		curChildMap.put("name", itemTitles[0]);
		curChildMap.put("click", true);
		(childData.get(0)).set(0, curChildMap);
	}

	/**
	 * Each view gets its own MenuClickListener instance, and the listener tells the views apart by
	 * identity comparison.
	 */
	private void bindListeners() {
		pointsButton.setOnClickListener(new MenuClickListener());
		setButton.setOnClickListener(new MenuClickListener());
		topLayout.setOnClickListener(new MenuClickListener());
		loginButton.setOnClickListener(new MenuClickListener());
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// When user info is present, updateUserInfo already hides the login button, so the next
		// line repeats that step.
		if (app != null) {
			if (app.getUserInfo() != null) {
				updateUserInfo();
				loginButton.setVisibility(View.GONE);
				
			} else {
				nameText.setVisibility(View.INVISIBLE);
				// offered again after a logout (hidden while a stored login is still loading)
				if (ImageUtils.getPref(context, "uid").equals("")) {
					loginButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void updateUserInfo() {
		// Three lines of text: the name, then the collect count labelled as 虎币 and the review
		// count labelled as 积分.
		nameText.setText(app.getUserInfo().getName() + "\n"
				+ "虎币:" + app.getUserInfo().getCollectCount() + "\n"
				+ "积分:" + app.getUserInfo().getReviewCount());
		loginButton.setVisibility(View.GONE);
		nameText.setVisibility(View.VISIBLE);
	}

	Handler messageHandler = new MenuMessageHandler(this);

	private class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// These checks run in sequence rather than as an else chain; only the login branch
			// returns early, and the other branches are exclusive anyway because the view matches
			// at most one of them.
			if (view == pointsButton) {
				claimPoints();
			}

			if (view == setButton) {
				// Starts the activity through the context, whereas the login branch below uses the
				// fragment's own startActivity.
				Intent i = new Intent(context, SetOptionActivity.class);
				context.startActivity(i);
			}

			if (view == loginButton) {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);

				return;
			}

			// Passes itemTitles.length, one past the last item index. With 8 item titles the
			// callback gets position 8, outside the item range.
			if (topLayout == view) {
				menuCallback.onMenuItemSelected(itemTitles.length, "");
			}

		}
	}

	/**
	 * 检测用户是否已经登录 未登录就让 ，登录后才可以领取
	 * 
	 * 若已经登录，那么就发送服务器请求
	 */
	public void claimPoints() {

		// Without a stored uid no request is sent, and a toast asks the user to log in first.
		if (ImageUtils.getPref(context, "uid").equals("")) {
			showToast("温馨提示！", "请您去登录后，再来领取积分");
			return;
		}

		AsyncHttpClient httpClient = new AsyncHttpClient();
		String msg = "正在加载中,请稍等...";
		// The client is handed to showLoading together with the message before the post is issued.
		showLoading(0, msg, httpClient);

		httpClient.post("http://api.shop.example/api/get", buildPointsParams(),
				new MenuResponseHandler(this));
	}

	/**
	 * 领取积分的请求参数
	 * 
	 * @return
	 */
	public RequestParams buildPointsParams() {
		// Twenty slots, of which only the first four are filled; the timestamp is read once so the
		// same value goes into both the parameter and the signature that RequestSigner builds.
		NameValuePair[] requestValues = new NameValuePair[20];

		requestValues[0] = new BasicNameValuePair("method",
				"sonhoo.jifen.ling");

		String timestamp = AppUtils.getCurrentTime();
		requestValues[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		requestValues[2] = new BasicNameValuePair("timestamp", timestamp);

		requestValues[3] = new BasicNameValuePair("uid",
				ImageUtils.getPref(context, "uid"));

		return RequestSigner.buildSignedParams(requestValues);

	}

	/**
	 * 
	 * Top层返回的接口
	 * 
	 */
	public interface SlidingMenuCallback {

		/**
		 * Called with a list position, plus a string: empty for an item of group 0 or the top area,
		 * the item's title for an item of the action group.
		 */
		void onMenuItemSelected(int position, String string);
	}

}

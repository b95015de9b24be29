/*
 * Shows the account balance above three swipeable tabs: a form that submits a top-up amount and
 * opens UnionpayActivity with the returned order, a paged list of top-up records, and a paged list
 * of withdrawal records. onCreate builds the views first, then loads the stored uid and balance,
 * then attaches the ViewPager and RadioGroup listeners. Every request is a signed parameter set
 * posted to one endpoint and told apart by its method name. The handle methods parse the JSON
 * reply, append rows to topUpRecords or withdrawRecords and refresh the matching adapter. The two
 * lists page separately through pageIndex and withdrawPage but share the inherited itemCount and
 * pageSize.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.UnionpayActivity;
import com.calletra.mobile.sonhoo.model.GeoLocation;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额界面
 */

public class SonhooMoneyActivity extends BaseSonhooActivity {

	private TextView balanceText;
	DropDownListView topUpListView;
	private TopUpAdapter topUpAdapter = new TopUpAdapter();
	private WithdrawAdapter withdrawAdapter = new WithdrawAdapter();
	private Button submitButton;
	private EditText moneyInput;
	RadioButton radioTopUp;
	RadioButton radioWithdrawDetail;
	RadioButton radioTopUpDetail;
	private RadioGroup tabRadioGroup;
	ViewPager tabViewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Holds the three tab pages in position order; TabPagerAdapter only hands out these same view
	 * instances and never inflates new ones.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private Button withdrawMoreButton;
	// A GeoLocation carries one money record, as in SonhooWaterActivity: latitude holds money,
	// longitude amount, altitude fee, accuracy flag, address bank_no, city des and district addtime.
	List<GeoLocation> topUpRecords = new ArrayList<GeoLocation>();
	List<GeoLocation> withdrawRecords = new ArrayList<GeoLocation>();
	/**
	 * Read from preferences in initData and sent as the uid parameter by all three request
	 * builders, so it must be set before any request is built.
	 */
	String userId6 = "";
	DropDownListView withdrawListView;
	/**
	 * Last withdrawal page requested, starting at 1; WithdrawLoadMoreListener raises it before
	 * loading, and handleWithdrawList lowers it again when a load-more reply cannot be parsed.
	 */
	int withdrawPage = 1;
	/**
	 * Assigned in createMoreFooter; while it is visible, a withdrawal load-more is in flight, and
	 * the error path in handleWithdrawList depends on that.
	 */
	private ProgressBar withdrawProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonhoo_money);
		// initViews must run first because initData and bindListeners use the list views,
		// ViewPager and RadioGroup it looks up.
		initViews();
		initData();
		bindListeners();
		titleView.setTitle("账户余额");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tabViewPager = (ViewPager) findViewById(R.id.viewPager);
		radioWithdrawDetail = (RadioButton) findViewById(R.id.rb_tixianDetail);
		radioTopUp = (RadioButton) findViewById(R.id.rb_topup);
		radioTopUpDetail = (RadioButton) findViewById(R.id.rb_topupdetail);

		tabRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		titleView = (TitleView) findViewById(R.id.title);
		balanceText = (TextView) findViewById(R.id.tv_jifen);

		View view01 = LayoutInflater.from(this).inflate(R.layout.money_topup,
				null);
		View view02 = LayoutInflater.from(this).inflate(R.layout.list_viewshow,
				null);
		View view03 = LayoutInflater.from(this).inflate(R.layout.list_viewshow,
				null);

		moneyInput = (EditText) view01.findViewById(R.id.et_money);
		submitButton = (Button) view01.findViewById(R.id.bt_submit);

		// Both list pages inflate the same layout, so each listview id is looked up inside its own
		// page view rather than through the activity.
		topUpListView = (DropDownListView) view02.findViewById(R.id.listview);
		withdrawListView = (DropDownListView) view03
				.findViewById(R.id.listview);

		// The top-up list gets its footer from the inherited createListHeader; the inherited
		// moreButton and progressBar then act as this list's load-more controls in
		// TopUpLoadMoreListener and handleTopUpList.
		topUpListView.addFooterView(createListHeader());

		moreButton.setOnClickListener(new TopUpLoadMoreListener());
		topUpListView.setAdapter(topUpAdapter);

		// createMoreFooter assigns withdrawMoreButton and withdrawProgressBar while building the
		// footer, so the listener on the next step can only be attached after this call.
		withdrawListView.addFooterView(createMoreFooter());

		withdrawMoreButton.setOnClickListener(new WithdrawLoadMoreListener());
		withdrawListView.setAdapter(withdrawAdapter);

		// Insertion order fixes the pager positions: 0 is the top-up form, 1 the top-up list and 2
		// the withdrawal list.
		pageViews.add(view01);
		pageViews.add(view02);
		pageViews.add(view03);

		pagerAdapter = new TabPagerAdapter();
		tabViewPager.setAdapter(pagerAdapter);
		tabViewPager.setCurrentItem(0);

		submitButton.setOnClickListener(new SubmitListener());
	}

	/**
	 * 初始化显示的数据
	 */
	private void initData() {
		// The balance is written once here and is not refreshed anywhere else in this class, not
		// even after a top-up.
		balanceText.setText("账户余额:￥" + app.getUserInfo().getPrice());

		userId6 = ImageUtils.getPref(this, "uid");
		resetTitle();

		withdrawListView.setOnDropDownListener(new WithdrawDropDownListener(this));
		topUpListView
				.setOnDropDownListener(new TopUpDropDownListener(this));

	}

	/**
	 * 提交充值请求
	 * 
	 * @param money
	 */
	private void requestTopUp(int money) {

		// The progress dialog is shown before the post so the user sees the wait while the order
		// is being created.
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.store.example/api/get", buildTopUpParams(money),
				new TopUpSubmitCallback(this));
	}

	/**
	 * 处理提现记录列表请求
	 * 
	 * @param content
	 */
	void handleWithdrawList(String content) {

		try {

			JSONObject json0 = new JSONObject(content);
			JSONObject json1 = json0.getJSONObject("result");
			// response_code is compared with equals("1"), so it only matches when it arrives as a
			// JSON string; "result" is read before this check, so it must exist for either branch,
			// and codes other than "1" and "0" change nothing and show no message.
			if (json0.get("response_code").equals("1")) {
				JSONObject json2 = json1.getJSONObject("to_cash_list");
				JSONArray withdrawArray = json2.getJSONArray("listinfo");
				// itemCount is shared with handleTopUpList, and each handler overwrites it just
				// before comparing it with its own list size.
				itemCount = json1.getInt("total_results");

				for (int i = 0; i < withdrawArray.length(); i++) {
					JSONObject jo = withdrawArray.getJSONObject(i);

					GeoLocation tixianRecord = new GeoLocation();
					tixianRecord.setDistrict(jo.getString("addtime"));
					tixianRecord.setLongitude(jo.getDouble("amount"));
					tixianRecord.setAddress(jo.getString("bank_no"));
					tixianRecord.setCity(jo.getString("des"));
					tixianRecord.setAltitude(jo.getDouble("fee"));
					tixianRecord.setAccuracy(jo.getInt("flag"));
					tixianRecord.setLatitude(jo.getDouble("money"));

					withdrawRecords.add(tixianRecord);
				}

				// Example: with total_results 25, pages that have added 10 and 10 rows give 20 <
				// 25, so the button stays visible; a third page adding 5 makes 25 >= 25 and hides
				// it.
				if (withdrawRecords.size() >= itemCount) {

					withdrawMoreButton.setVisibility(View.GONE);
				} else {
					withdrawMoreButton.setVisibility(View.VISIBLE);
				}
				withdrawProgressBar.setVisibility(View.GONE);
				withdrawAdapter.notifyDataSetChanged();

			} else if (json0.get("response_code").equals("0")) {
				showToast("温馨提示！", json1.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A visible spinner means this reply answered a load-more click, so the page number is
			// rolled back and the button is shown again; the next click then asks for the same
			// page again.
			if (withdrawProgressBar.getVisibility() == View.VISIBLE) {
				withdrawPage--;
				withdrawMoreButton.setVisibility(View.VISIBLE);
			}
			withdrawProgressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		tabViewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		tabRadioGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
	}

	final void loadTopUpPage() {

		httpClient.post("https://api.store.example/api/get", initApp(),
				new TopUpListCallback(this));
	}

	final void loadWithdrawPage() {

		httpClient.post("https://api.store.example/api/get", buildWithdrawListParams(),
				new WithdrawListCallback(this));
	}

	public RequestParams initApp() {
		// 参数数组固定长度为20，未用的位置保持为null
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.bosspay.account.money.adds.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", userId6);
		// pageIndex is inherited and raised by TopUpLoadMoreListener before each call here.
		pairs[4] = new BasicNameValuePair("page_no", pageIndex + "");
		pairs[5] = new BasicNameValuePair("page_size", pageSize + "");
		pairs[6] = new BasicNameValuePair("starttime", "");
		pairs[7] = new BasicNameValuePair("endtime", "");
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * Same layout as initApp except for the method name and the separate withdrawPage counter, so
	 * the two lists never move each other's page.
	 */
	public RequestParams buildWithdrawListParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.bosspay.account.money.tocashs.get");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", userId6);
		pairs[4] = new BasicNameValuePair("page_no", withdrawPage + "");
		pairs[5] = new BasicNameValuePair("page_size", pageSize + "");
		pairs[6] = new BasicNameValuePair("starttime", "");
		pairs[7] = new BasicNameValuePair("endtime", "");
		return RequestSigner.buildSignedParams(pairs);
	}

	/**
	 * Builds the withdrawal list footer as an outer layout wrapping a full-width button and a
	 * wrap-size spinner, both hidden at first. As a side effect it stores them in
	 * withdrawMoreButton and withdrawProgressBar.
	 */
	protected LinearLayout createMoreFooter() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout listFooterLayout = new LinearLayout(this);
		listFooterLayout.setPadding(0, 5, 0, 0);

		withdrawMoreButton = new Button(this);
		withdrawMoreButton.setText("查看更多");
		withdrawMoreButton.setTextSize(18);

		withdrawMoreButton.setLayoutParams(layoutParams);
		withdrawMoreButton.setGravity(Gravity.CENTER_VERTICAL);

		withdrawMoreButton.setBackgroundResource(R.color.greytint);
		withdrawMoreButton.setGravity(Gravity.CENTER);
		withdrawMoreButton.setVisibility(View.GONE);
		listFooterLayout.setGravity(Gravity.CENTER);

		listFooterLayout.addView(withdrawMoreButton, layoutParams);

		withdrawProgressBar = new ProgressBar(this);

		withdrawProgressBar.setPadding(0, 0, 0, 0);

		listFooterLayout.addView(withdrawProgressBar, layoutParams1);
		withdrawProgressBar.setVisibility(View.GONE);
		listFooterLayout.setGravity(Gravity.CENTER);

		LinearLayout bottomLayout = new LinearLayout(this);
		listFooterLayout.setBackgroundColor(Color.TRANSPARENT);
		// This background resource replaces the transparent color set on the line before.
		listFooterLayout.setBackgroundResource(R.drawable.bg_map_home);
		bottomLayout.addView(listFooterLayout, layoutParams);
		bottomLayout.setGravity(Gravity.CENTER);

		return bottomLayout;

	}

	/**
	 * Fills only five of the twenty slots; the amount goes out as a decimal integer string, for
	 * example 100 becomes "100".
	 */
	public RequestParams buildTopUpParams(int money) {

		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method",
				"sonhoo.bosspay.account.money.add");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", userId6);
		pairs[4] = new BasicNameValuePair("amount", money + "");
		return RequestSigner.buildSignedParams(pairs);
	}

	// tab管理adapter
	private class TabPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == arg1;
		}

		/**
		 * The page is only detached from the pager; it stays in pageViews, so swiping back re-adds
		 * the same view with its rows intact.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no state across recreation, and restoreState
			// has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Reads topUpRecords live and keeps no copy, so calling notifyDataSetChanged after appending
	 * is what shows new rows.
	 */
	private class TopUpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topUpRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return topUpRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopUpViewHolder holder;
			// A row view is inflated and its holder is filled only when no recycled view is passed
			// in; recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SonhooMoneyActivity.this.getApplicationContext())
						.inflate(R.layout.item_sonhoo_money, null);

				holder = new TopUpViewHolder();
				holder.amount = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.addTime = (TextView) convertView
						.findViewById(R.id.tv_addtime);
				holder.explain = (TextView) convertView
						.findViewById(R.id.tv_explain);
				convertView.setTag(holder);
			} else {
				holder = (TopUpViewHolder) convertView.getTag();
			}

			GeoLocation record = topUpRecords.get(position);
			// latitude holds the record's money value, as set in handleTopUpList.
			holder.amount.setText("充值金额" + record.getLatitude());
			holder.addTime.setText(record.getDistrict());
			holder.explain.setText(record.getCity() + "");
			return convertView;
		}

		private class TopUpViewHolder {

			TextView amount;
			TextView addTime;
			TextView explain;
		}

	}

	// 获取提现数据 提现view holder
	private class WithdrawAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return withdrawRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return withdrawRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			WithdrawViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SonhooMoneyActivity.this.getApplicationContext())
						.inflate(R.layout.item_sonhoo_tixian, null);

				holder = new WithdrawViewHolder();
				holder.amount = (TextView) convertView
						.findViewById(R.id.tv_tixian_money);
				holder.arrivalAmount = (TextView) convertView
						.findViewById(R.id.tv_tixian_money_dao);
				holder.fee = (TextView) convertView.findViewById(R.id.tv_fee);

				holder.state = (TextView) convertView
						.findViewById(R.id.tv_tixian_state);
				holder.description = (TextView) convertView
						.findViewById(R.id.tv_des);
				holder.addTime = (TextView) convertView
						.findViewById(R.id.tv_addtime);

				convertView.setTag(holder);
			} else {
				holder = (WithdrawViewHolder) convertView.getTag();
			}

			// Reads withdrawRecords live, so new rows appear after handleWithdrawList calls
			// notifyDataSetChanged.
			GeoLocation record = withdrawRecords.get(position);
			holder.amount.setText("提现金额￥" + record.getLatitude());
			holder.addTime.setText(record.getDistrict());
			holder.arrivalAmount.setText("到款金额￥" + record.getLongitude());
			holder.description.setText(AppUtils.nullToEmpty(record.getCity()));
			holder.fee.setText("手续费￥" + record.getAltitude());
			// Only flag 0 reads as waiting; any other value, for example 2, is shown as a
			// successful withdrawal.
			String state = record.getAccuracy() == 0 ? "等待处理" : "提现成功";
			holder.state.setText(state);
			return convertView;
		}

		private class WithdrawViewHolder {
			// 提现金额 手续费 到款金额 提现状态 提现说明
			TextView amount;
			TextView arrivalAmount;
			TextView fee;
			TextView state;
			TextView description;
			TextView addTime;
		}

	}

	// 设置监听器
	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The listener checks the clicked view, so it acts only for submitButton even if it is
			// attached to other views.
			if (v == submitButton) {
				String string = moneyInput.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty, and "
				// 100 " goes on as "100".
				if (string.equals("")) {
					showToast("温馨提示！", "请输入充值金额");
					return;
				}
				if (!InputValidator.isNumeric(string)) {
					showToast("温馨提示！", "请输入数字");
					return;
				}
				// Integer.parseInt throws NumberFormatException for digits beyond the int range,
				// such as 3000000000, so that input is rejected here.
				int money;
				try {
					// The field is read and trimmed again instead of reusing string; the value is
					// the same unless the text changes between the two reads.
					money = Integer.parseInt(moneyInput.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					showToast("温馨提示！", "请输入数字");
					return;
				}

				requestTopUp(money);
			}
		}
	}

	void handleTopUpOrder(String content) {

		try {

			JSONObject json = new JSONObject(content);
			JSONObject json0 = json.getJSONObject("result");

			if (json.get("response_code").equals("1")) {

				JSONObject json1 = json0.getJSONObject("money_add_order");

				Order order = new Order();

				// The charged amount comes from the server's money field, not from the typed text,
				// and the pay amount is set equal to it.
				order.setTotalPrice(json1.getDouble("money"));
				order.setPayAmount(order.getTotalPrice());
				order.setOrderId(json1.getString("orderno"));

				// The amount text is read again when the reply arrives, so the order description
				// shows whatever the field holds at that moment.
				String name = moneyInput.getText().toString().trim();

				order.setCustomerCode(ImageUtils.getPref(this, "username")
						+ "用户账户充值￥" + name);

				// UnionpayActivity sends quantity as the pay type: 1 = account top-up
				// (SonhooHubiActivity uses 2).
				order.setQuantity(1);

				Intent intent2Unionpay = new Intent(this, UnionpayActivity.class);
				intent2Unionpay.putExtra("Order", order);
				startActivity(intent2Unionpay);

			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", json0.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing or malformed field in the reply ends here with a generic failure
			// message, and no payment screen is opened.
			showToast("温馨提示！", "充值失败，请稍后重试");

		}
	}

	void handleTopUpList(String content) {

		try {

			JSONObject json0 = new JSONObject(content);

			JSONObject json1 = json0.getJSONObject("result");
			if (json0.get("response_code").equals("1")) {
				JSONObject json2 = json1.getJSONObject("money_add_list");
				JSONArray topUpArray = json2.getJSONArray("listinfo");
				// This overwrites the shared itemCount that handleWithdrawList also sets.
				itemCount = json1.getInt("total_results");

				for (int i = 0; i < topUpArray.length(); i++) {
					JSONObject jo = topUpArray.getJSONObject(i);

					GeoLocation topUpRecord = new GeoLocation();
					topUpRecord.setLatitude(jo.getDouble("money"));
					topUpRecord.setDistrict(jo.getString("addtime"));
					topUpRecord.setCity(jo.getString("des"));
					topUpRecords.add(topUpRecord);
				}

				if (topUpRecords.size() >= itemCount) {

					moreButton.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
				}

				progressBar.setVisibility(View.GONE);
				topUpAdapter.notifyDataSetChanged();

			} else if (json0.get("response_code").equals("0")) {
				showToast("温馨提示！", json1.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The rollback happens only when a load-more was in flight; pageIndex is not lowered
			// in this method.
			if (progressBar.getVisibility() == View.VISIBLE) {
				restoreMoreButton();
			}

		}
	}

	// 列表上拉加载监听
	class TopUpLoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The page number is raised before the post, so the request asks for the next page;
			// the button is hidden and the spinner shown until the reply is handled.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadTopUpPage();

		}

	}

	// 列表上拉加载监听
	class WithdrawLoadMoreListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Raising withdrawPage first makes buildWithdrawListParams request the next page, and
			// the visible spinner marks the request as a load-more for the error path in
			// handleWithdrawList.
			withdrawPage++;
			withdrawMoreButton.setVisibility(View.GONE);
			withdrawProgressBar.setVisibility(View.VISIBLE);
			loadWithdrawPage();

		}
	}
}

/*
 * Shows two ViewPager pages, a hubi top-up form and a paged pull-down history list, switched by
 * radio buttons or by swiping. The history grows page by page: NextPageClickListener raises
 * pageIndex, loadList posts the signed request built by initApp, and parseListResponse appends the
 * returned entries to hubiList, updates the more button and refreshes HubiListAdapter, which reads
 * that same list. Submitting the form parses the amount and posts buildAddParams. parseAddResponse
 * then turns a success reply into an Order and opens UnionpayActivity with it.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.UnionpayActivity;
import com.calletra.mobile.sonhoo.model.ItemStatus;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.ShopItem;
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

public class SonhooHubiActivity extends BaseSonhooActivity {

	private RadioGroup radioGroup;// 切换按钮组
	RadioButton radioDetail, radioTopup;
	private EditText hubiEdit;// 充值虎币
	private Button submitButton;// 提交充值
	private TextView hubiText;// 总虎币显示

	private HubiPagerAdapter pagerAdapter;// 适配器
	private List<View> pageViews = new ArrayList<View>();// 切换的两个view

	List<ItemStatus> hubiList = new ArrayList<ItemStatus>();// 列表集合
	HubiListAdapter listAdapter = new HubiListAdapter();

	String uid = "";
	ViewPager viewPager;

	/**
	 * Expects JSON with response_code and a result object; result is read before the code check,
	 * so a reply without it lands in the catch and shows the failure toast. On code "1" it builds
	 * an Order from hubi_add_order: money becomes both total and pay amount, orderno the order id,
	 * and the description joins the stored username with the amount text currently in hubiEdit. On
	 * "0" it shows sub_msg; any other code does nothing.
	 */
	void parseAddResponse(String resultString) {
		try {
			JSONObject json = new JSONObject(resultString);
			JSONObject json2 = json.getJSONObject("result");
			if (json.get("response_code").equals("1")) {
				JSONObject jsonHubiAddOrder = json2.getJSONObject("hubi_add_order");
				Order order = new Order();
				order.setTotalPrice(jsonHubiAddOrder.getDouble("money"));
				order.setOrderId(jsonHubiAddOrder.getString("orderno"));
				String hubisString = this.hubiEdit.getText().toString().trim();
				order.setPayAmount(order.getTotalPrice());
				order.setCustomerCode(ImageUtils.getPref(this, "username")+"用户充值"+hubisString+"个虎币");
				order.setQuantity(2);
				
				Intent intent = new Intent(SonhooHubiActivity.this,
						UnionpayActivity.class);
				intent.putExtra("Order", order);
				startActivity(intent);		
			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", json2.getString("sub_msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			showToast("温馨提示！", "充值失败，请稍后重试");
		}
	}

	/*** 解析列表 **/
	void parseListResponse(String resultString) {
		// 解析
		try {
			// Appends this page's entries to hubiList rather than replacing it, and stores
			// total_results in itemCount. The more button stays visible while fewer entries are
			// held than the total: with a total of 85 and 40 per page, it shows after 40 and 80
			// entries and hides at 85.
			JSONObject json = new JSONObject(resultString);
			JSONObject result = json.getJSONObject("result");

			if (json.get("response_code").equals("1")) {
				JSONObject hubis = result.getJSONObject("hubis");
				JSONArray hubiListinfo = hubis.getJSONArray("listinfo");
				
				itemCount = result.getInt("total_results");
				
				for (int i = 0; i < hubiListinfo.length(); i++) {
					JSONObject jsonImage = hubiListinfo.getJSONObject(i);

					ItemStatus itemStatus = new ItemStatus();
					itemStatus.setLabel(jsonImage.getString("addtime"));
					itemStatus.setCount(jsonImage.getInt("hubi"));
					itemStatus.setDescription(jsonImage.getString("memo"));
					this.hubiList.add(itemStatus);
				}
				if(this.hubiList.size()>=itemCount){
					this.moreButton.setVisibility(View.GONE);
				} else {
					this.moreButton.setVisibility(View.VISIBLE);
				}
			
				// The spinner shown by NextPageClickListener is hidden here on a "1" response.
				// Other codes or a parse error hide it in restoreMoreButton.
				this.progressBar.setVisibility(View.GONE);
				

				listAdapter.notifyDataSetChanged();

			} else if (json.get("response_code").equals("0")) {
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} finally {
			if (this.progressBar.getVisibility() == View.VISIBLE) {
				restoreMoreButton();
			}
		}
	}

	/* 初始化view控件 */
	private void initViews() {
		// Page 0 is the top-up form and page 1 the history list, following the order the views
		// join pageViews. Both layouts are inflated with no parent because HubiPagerAdapter adds
		// them to the pager itself.
		this.uid = ImageUtils.getPref(this, "uid");
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioTopup = (RadioButton) findViewById(R.id.rb_hubi_topup);// 虎币充值
		radioDetail = (RadioButton) findViewById(R.id.rb_hubidetail);// 充值记录
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		this.titleView = (TitleView) findViewById(R.id.title);

		LayoutInflater inflater = LayoutInflater.from(this);
		View hubiTopupView = inflater.inflate(
				R.layout.activity_sonhoo_hubitopup, null);
		View hubiDetailView = inflater.inflate(R.layout.list_viewshow, null);

		hubiEdit = (EditText) hubiTopupView.findViewById(R.id.et_hubi);// 充值虎币数量
		submitButton = (Button) hubiTopupView.findViewById(R.id.bt_submit);// 提交充值
		hubiText = (TextView) hubiTopupView.findViewById(R.id.tv_hubi);// 总虎币显示

		this.listView = (DropDownListView) hubiDetailView
				.findViewById(R.id.listview);

		pageViews.add(hubiTopupView);
		pageViews.add(hubiDetailView);
		pagerAdapter = new HubiPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		// addFooterView comes before setAdapter, which ListView before API 19 requires.
		this.listView.addFooterView(createListHeader());
		this.moreButton
				.setOnClickListener(new SonhooHubiActivity.NextPageClickListener());
		this.listView.setAdapter(listAdapter);

		// With no user info, the balance text keeps its layout value.
		ShopItem shopItem = app.getUserInfo();
		if (shopItem != null) {
			hubiText.setText("当前有" + shopItem.getCollectCount() + "个虎币");
		}
		this.resetTitle();
	}

	/** 初始化监听器 **/
	private void initListeners() {
		listView.setOnDropDownListener(new HubiRefreshListener(this));// 虎币详情下拉刷新
		submitButton.setOnClickListener(new SonhooHubiActivity.SubmitClickListener());// 充值提交

		viewPager.setOnPageChangeListener(new HubiPageChangeListener(this));// 切换虎币细则和虎币充值

		radioGroup.setOnCheckedChangeListener(new HubiCheckedChangeListener(this));
	}

	/*** 
	 * 构建虎币明细列表请求参数
	 */

	public RequestParams initApp() {
		// Only the leading slots are filled, and the rest of the 20 stay null when passed to
		// RequestSigner.buildSignedParams.
		NameValuePair[] params = new NameValuePair[20];// 请求参数名称与参数值数组
		// Builds the history request for the page in pageIndex, 40 entries per page; loadList
		// calls this on every request, so each request gets a fresh timestamp.
		params[0] = new BasicNameValuePair("method", "sonhoo.hubis.get");// API名称
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");// 授权用户的唯一标识Id
		params[2] = new BasicNameValuePair("timestamp", timestamp);// 时间戳
		params[3] = new BasicNameValuePair("uid", uid);// 用户ID
		params[4] = new BasicNameValuePair("page_no", this.pageIndex + "");// 当前页
		params[5] = new BasicNameValuePair("page_size", "40");
		params[6] = new BasicNameValuePair("type", "");
		return RequestSigner.buildSignedParams(params);
	}

	/**
	 * Same signing scheme as initApp, with the amount sent as its decimal text.
	 */
	public RequestParams buildAddParams(int amount) {
		NameValuePair[] params = new NameValuePair[20];// 请求参数名称与参数值数组
		params[0] = new BasicNameValuePair("method", "sonhoo.hubi.add");// API名称
		String timestamp = AppUtils.getCurrentTime();
		params[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");// 授权用户的唯一标识Id
		params[2] = new BasicNameValuePair("timestamp", timestamp);// 时间戳
		params[3] = new BasicNameValuePair("uid", uid);// 用户ID
		params[4] = new BasicNameValuePair("amount", amount + "");// 充值虎币数量
		return RequestSigner.buildSignedParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sonhoo_hubi);
		this.initViews();
		this.initListeners();
	}

	// 定义pageView适配器
	private class HubiPagerAdapter extends PagerAdapter {
		/**
		 * Serves the two fixed views in pageViews; instantiateItem returns the view itself, so the
		 * identity test in isViewFromObject matches it. saveState returns null, so no pager state
		 * is kept across recreation.
		 */
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/***
	 * 
	 * 加载更多按钮监听器类
	 * */
	class NextPageClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// pageIndex is raised before the request so initApp asks for the next page; hiding
			// moreButton stops further taps until parseListResponse sets its visibility again.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadList();
		}
	}

	/**
	 * Posts the history request; the reply goes to HubiListResponseHandler.
	 */
	final void loadList() {
		httpClient.post("https://api.shop.example/api/get", initApp(),
				new HubiListResponseHandler(this));
	}

	// 充值提交监听器类
	private class SubmitClickListener implements Button.OnClickListener {// 提交充值
		@Override
		public void onClick(View v) {
			// Blank input only prompts. Text that is not an int, such as "12a" or "3000000000"
			// (beyond int range), shows an error and returns before addHubi. Zero or negative
			// values such as "-5" parse and are sent as they are.
			String hubis = hubiEdit.getText().toString().trim();
			if (hubis.equals("")) {
				showToast("温馨提示！", "您需要充值多少个虎币");
			} else {
				int amount;
				try {
					amount = Integer.parseInt(hubis);
				} catch (NumberFormatException e) {
					showToast("温馨提示！", "请输入正确的虎币数量");
					return;
				}
				addHubi(amount);
			}
		}
	}

	/**
	 * Shows the progress dialog first, then posts the top-up request to the same endpoint as
	 * loadList, with HubiDetailResponseHandler receiving the reply.
	 */
	private void addHubi(int amount) {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shop.example/api/get", buildAddParams(amount),
				new HubiDetailResponseHandler(this));
	}

	/** 虎币细则适配器 **/
	private class HubiListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hubiList.size();
		}

		@Override
		public Object getItem(int position) {
			return hubiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's ViewHolder from its tag, so findViewById runs only when a row is
		 * first inflated. A null description shows as the text "null", because string
		 * concatenation turns null into "null".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_sonhoo_money, null);
				holder = new ViewHolder();
				holder.moneyText = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.addtimeText = (TextView) convertView
						.findViewById(R.id.tv_addtime);
				holder.explainText = (TextView) convertView
						.findViewById(R.id.tv_explain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemStatus itemStatus = hubiList.get(position);
			holder.moneyText.setText(itemStatus.getCount()+"个虎币");
			holder.addtimeText.setText(itemStatus.getLabel());
			holder.explainText.setText(itemStatus.getDescription()+"");
			return convertView;
		}

		/**
		 * Caches the three text views of one item_sonhoo_money row.
		 */
		private class ViewHolder {
			TextView moneyText;
			TextView addtimeText;
			TextView explainText;
		}
	}
}

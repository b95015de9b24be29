/*
 * Shows a paged customer list that can be filtered by typed name and by a customer type picked in
 * a popup. A type from the launching intent or from the popup is kept in typeFilter, and
 * buildListParams sends it with the page number in a signed request. Parsed rows are appended to
 * allCustomers and shownCustomers, and the text filter rebuilds shownCustomers from allCustomers.
 * Tapping a row acts according to the mode read at start: open details, return the customer as a
 * result, or start an order. The static pendingCustomer and selectedIndex let onResume remove or
 * replace the tapped row.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.mobilelist.CharacterParser;
import com.calletra.mobile.sonhoo.mobilelist.ClearEditText;
import com.calletra.mobile.sonhoo.mobilelist.CustomerComparator;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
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
 * 客户列表页
 * 
 */
public class MyCustomerMlistActivity extends BaseSonhooActivity {

	/**
	 * Read in onResume: if it is marked dealt, the row at selectedIndex is removed; if it is
	 * marked vip, it replaces that row. Each flag is cleared after use so the change applies once,
	 * and onDestroy sets this field back to null.
	 */
	public static Customer pendingCustomer;
	
	/**
	 * Values compared with mode in onCustomerSelected; any other mode value makes a row tap do
	 * nothing.
	 */
	public static int modeDetail = 0;
	public static int modeWork = 1;
	public static int modeOrder = 2;
	/**
	 * Read from the launching intent's "product_id" extra, and defaults to modeDetail (0) when
	 * that extra is absent.
	 */
	private int mode = 0;
	/**
	 * Created on the first tap of flagLine and reused afterward; the popup item handlers call
	 * dismiss on it, so they rely on it having been shown first.
	 */
	PopupWindow flagPopup;
	
	private View popupView;
	private LinearLayout flagLine;
	private TextView orderFlagText;
	private TextView flagTextAll;
	private TextView flagTextNone;
	private TextView flagTextDeal;
	private TextView flagTextIntent;
	private TextView flagTextBid;
	private TextView flagTextOrderDone;
	private TextView flagTextCj;
	private TextView flagTextZsgz;
	/**
	 * Sent as the "type" list parameter: empty for all, or "0", "1" or "2" from the popup items.
	 * resetFlags sets it back to empty.
	 */
	private String typeFilter="";

	
	private void showPopup(View parent) {
		// Focusable popup sized to its content and anchored below the tapped view; the background
		// is set before it is shown.
		flagPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		flagPopup.setTouchable(true); 
		flagPopup.setTouchInterceptor(new CustomerListPopupTouchListener(this));
		flagPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_map_home));
		flagPopup.showAsDropDown(parent);
    }  

/** 控件 **/
	private Button rightButton;
	private ImageView backButton;
	private ListView listView;
	private ClearEditText filterEdit; // 搜索输入框

	private CharacterParser characterParser; // 汉字转换拼音
	private CustomerComparator customerComparator; // 排序

	/** 变量 **/
	public static int selectedIndex = 0;
	CustomerAdapter adapter = new CustomerAdapter(); // 列表数据适配器
	/**
	 * The adapter reads shownCustomers, and selectedIndex indexes into it. allCustomers keeps
	 * every loaded row so that clearing the text filter can restore them.
	 */
	List<Customer> shownCustomers = new ArrayList<Customer>(); // 当前显示的客户列表
	List<Customer> allCustomers = new ArrayList<Customer>(); // 所有客户列表
	Handler listHandler = new CustomerListHandler(this);
	Handler deleteHandler = new CustomerDeleteHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 系统的自动创建
		setContentView(R.layout.activity_myshop_customerm);
		Intent intent = getIntent();
		mode = intent.getIntExtra("product_id",0);
		// Must run first, because resetFlags and the branches below use the views it binds.
		initViews(); // 控件绑定
		
		// resetFlags empties typeFilter, so it runs before the intent extra is read; in the other
		// order the extra would be overwritten.
		resetFlags();
		typeFilter=intent.getStringExtra("CPRODUCT_TYPE");
		// A null extra becomes empty. Any value other than "", "1" or "2" is still kept as the
		// filter, but only All is highlighted and the label stays as resetFlags left it.
		if(typeFilter == null) typeFilter = "";
		if(typeFilter.equals("")){
			orderFlagText.setText("全部状态");
			flagTextAll.setTextColor(colorOrange);
		}else if(typeFilter.equals("1")){
			orderFlagText.setText("成交客户");
			flagTextDeal.setTextColor(colorOrange);
		}else if(typeFilter.equals("2")){
			orderFlagText.setText("潜在客户");
			flagTextIntent.setTextColor(colorOrange);
		}else{
			flagTextAll.setTextColor(colorOrange);
		}
		

		// Started last, once typeFilter holds its final value.
		pullToRefreshView.startHeaderRefresh(); // 自动下拉刷新
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static state outlives this activity, so it is cleared here to keep a later instance from
		// acting on a stale customer or row index.
		pendingCustomer = null; // 重置客户信息
		selectedIndex = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (pendingCustomer != null) {
			if (pendingCustomer.isDealt()) {
				removeSelected();
				pendingCustomer.setDealt(false);
			}else if(pendingCustomer.isVip()){
				// Replaces only the row in shownCustomers, not the entry in allCustomers. For
				// example, with selectedIndex 3, row 3 becomes pendingCustomer.
				shownCustomers.set(selectedIndex,pendingCustomer);
				adapter.notifyDataSetChanged();
				pendingCustomer.setVip(false);
			}
		}
		// A pending address set on the order screen closes this list as well.
		if (MyShopOrderToActivity.pendingAddress != null) {
			finish();// 关闭本页
		}
	}
	
	class LoadMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Moves to the next page; the more button is hidden and the progress bar shown before
			// the request goes out.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadCustomers();
		}
	}

	
/** 流程控制方法 **/

	/**
	 * 点击客户行，调用模式和详情页
	 * @param customer 点击客户行
	 * @param position 点击客户行号
	 */
	final void onCustomerSelected(Customer customer, int position) {
		// Kept in the static field so onResume and buildDeleteParams can find this row later.
		selectedIndex = position;
		if (mode == modeDetail) { // 客户详情
			Intent intent = new Intent(MyCustomerMlistActivity.this, MyCustomerDetailActivity.class);
			// Detail and work modes pass the whole Customer. Order mode stores it in
			// MyShopOrderToActivity.customer and passes only getCustomerName, which holds the JSON
			// "id".
			intent.putExtra("product_id", customer);
			startActivity(intent);
		} else if (mode == modeWork) { // 添加工作
			Intent intent = new Intent(MyCustomerMlistActivity.this, MyWorkAddActivity.class);
			intent.putExtra("product_id", customer);
			// In work mode the customer is returned to the caller as the result, and this screen
			// closes.
			setResult(RESULT_OK, intent);
			finish();
		} else if (mode == modeOrder) { // 添加新订单
			MyShopOrderToActivity.customer = customer;
			Intent intent = new Intent(this,MyCustomerAddressListActivity.class);
			intent.putExtra("product_id", customer.getCustomerName());	
			intent.putExtra("ORDER_TYPE", modeOrder);
			startActivity(intent);
		}
	}

	/**
	 * 过滤客户列表
	 * @param filterStr 过滤条件，客户名字
	 */
	void filterCustomers(String filterStr) { // 根据输入框中的值来过滤数据并更新ListView
		List<Customer> filterDateList = new ArrayList<Customer>();
		// Empty text shows every loaded customer and uses the same more-button rule as
		// parseCustomers. Any text hides the more button, so no page is added while a filtered
		// list is shown.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allCustomers;
			if (filterDateList.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
			filterDateList.clear();
			for (Customer customer : allCustomers) {
				String name = customer.getSource();
				// A customer matches when its name (held in source) contains the text, or when its
				// spelling from CharacterParser starts with the text. getSource must not be null
				// here.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(customer);
				}
			}
		}
		// The list is cleared and refilled rather than reassigned, because the adapter reads this
		// same list object. When filterDateList is allCustomers this still works, since only
		// shownCustomers is cleared.
		shownCustomers.clear();
		shownCustomers.addAll(filterDateList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 解析客户请求结果，并设置页面列表
	 * @param jsonObject 需要解析的JSONObject对象
	 */
	void parseCustomers(JSONObject jsonObject) {
		try {
			// A missing "listinfo" array or any missing field throws JSONException, and rows
			// parsed before the failure stay in both lists.
			JSONArray listMaps = jsonObject.getJSONArray("listinfo");
			InputValidator inputValidator = new InputValidator();
			int count = listMaps.length();
			for (int i = 0; i < count; i++) {
				JSONObject listMap = listMaps.getJSONObject(i);
				Customer customer = new Customer();
				// Level holds the row's position within this page and starts at 0 on every page.
				customer.setLevel(i);
				customer.setCustomerName(listMap.getString("id"));
				// JSON fields go into setters with different names: "name" goes to source,
				// "address" to hobby and "mobile" to wechat, and the adapter and filter read them
				// back from there.
				customer.setSource(listMap.getString("name"));
				customer.setQq(AppUtils.cleanString(listMap.getString("qymc")));
				customer.setNote(AppUtils.cleanString(listMap.getString("picture")));
				customer.setHobby(AppUtils.cleanString(listMap.getString("address")));
				customer.setEmail(listMap.getString("longitude"));
				customer.setJob(listMap.getString("latitude"));
				customer.setWechat(AppUtils.cleanString(listMap.getString("mobile")));
				customer.setBirthday(AppUtils.cleanString(listMap.getString("email")));
				customer.setCompany(AppUtils.cleanString(listMap.getString("remaks")));
				customer.setGender(listMap.getInt("type"));
				// Rows are appended rather than replacing earlier ones, so each page adds to both
				// lists.
				shownCustomers.add(customer);
				allCustomers.add(customer);
			}

			// The more button hides once the shown count reaches itemCount. For example, with
			// itemCount 50 and 20 rows loaded, it stays visible.
			if (shownCustomers.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			updateRefreshTime();
			if (shownCustomers.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 控件绑定
	 */
	private void initViews() {
		// 控件变量
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		backButton = (ImageView) findViewById(R.id.bt_left);
		rightButton = (Button)findViewById(R.id.bt_right);
		flagLine=(LinearLayout)findViewById(R.id.line_flag);
		orderFlagText = (TextView) findViewById(R.id.tv_orderflag);
		listView = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		
		// Runs after orderFlagText is bound, because its resetFlags call sets that label;
		// initListeners needs the popup items it binds.
		initPopup();
		initListeners(); // 添加监听器
		characterParser = CharacterParser.getInstance();
		customerComparator = new CustomerComparator();
	}
	
	private void initPopup(){
		// Inflated once here; showPopup and later taps reuse this view and its items.
		popupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_workflag, null);
		flagTextAll=(TextView) popupView.findViewById(R.id.tv_flagALl);
		flagTextNone=(TextView) popupView.findViewById(R.id.tv_flag0_wu);
		flagTextDeal=(TextView) popupView.findViewById(R.id.tv_flag1_cf);
		flagTextIntent=(TextView) popupView.findViewById(R.id.tv_flag2_yx);
		flagTextBid=(TextView) popupView.findViewById(R.id.tv_flag3_bj);
		flagTextOrderDone=(TextView) popupView.findViewById(R.id.tv_flag4_order);
		flagTextCj=(TextView) popupView.findViewById(R.id.tv_flag5_cj);
		flagTextZsgz=(TextView) popupView.findViewById(R.id.tv_flag6_zsgz);
		resetFlags();

		flagTextAll.setTextColor(colorOrange);
		flagTextAll.setText("全部客户");
		
		flagTextNone.setText("无");
		flagTextDeal.setText("成交客户");
		flagTextIntent.setText("潜在客户");
		
		// Only All, None, Deal and Intent are offered. The other four items stay hidden, although
		// they still get listeners.
		flagTextBid.setVisibility(View.GONE);
		flagTextOrderDone.setVisibility(View.GONE);
		flagTextCj.setVisibility(View.GONE);
		flagTextZsgz.setVisibility(View.GONE);
	}

	/**
	 * 添加监听器
	 */
	private void initListeners() {
		// Added before setAdapter, which older Android versions require for footer views.
		listView.addFooterView(createListHeader());
		listView.setAdapter(adapter);
		moreButton.setOnClickListener(new LoadMoreListener());
		listView.setOnItemClickListener(new CustomerItemClickListener(this));
		listView.setOnItemLongClickListener(new CustomerItemLongClickListener(this));
		pullToRefreshView.setOnHeaderRefreshListener(new CustomerRefreshListener(this));
		backButton.setOnClickListener(new FinishClickListener(this)); // 退出按钮
		rightButton.setOnClickListener(new AddCustomerClickListener(this)); // 添加操作
		flagLine.setOnClickListener(new FlagClickListener());
		flagTextAll.setOnClickListener(new FlagClickListener());
		flagTextNone.setOnClickListener(new FlagClickListener());
		flagTextDeal.setOnClickListener(new FlagClickListener());
		flagTextIntent.setOnClickListener(new FlagClickListener());
		flagTextBid.setOnClickListener(new FlagClickListener());
		flagTextOrderDone.setOnClickListener(new FlagClickListener());
		flagTextCj.setOnClickListener(new FlagClickListener());
		flagTextZsgz.setOnClickListener(new FlagClickListener());
		initFilter();

	}

	private void initFilter() {
		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
	}


	/**
	 * 重置客户状态选择为最开始状态
	 */
	private void resetFlags(){
		flagTextAll.setTextColor(colorBlack);
		flagTextNone.setTextColor(colorBlack);
		flagTextDeal.setTextColor(colorBlack);
		flagTextIntent.setTextColor(colorBlack);
		flagTextBid.setTextColor(colorBlack);
		flagTextOrderDone.setTextColor(colorBlack);
		flagTextCj.setTextColor(colorBlack);
		flagTextZsgz.setTextColor(colorBlack);
		// Also clears the filter value, so callers that pick a type must set typeFilter after
		// calling this.
		typeFilter="";
		orderFlagText.setText("全部状态");
	}
	
	/**
	 * 加载客户（HTTP请求）
	 */
	final void loadCustomers() {
		// Sends the current pageIndex and typeFilter, so both must be set before this call.
		httpClient.post("http://api.shop.example/api/get", buildListParams(), new CustomerListResponseHandler(this));
	}

	/**
	 * 删除客户（HTTP请求）
	 */
	private void deleteCustomer() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		// Deletes the customer at selectedIndex; a progress dialog is shown while the request
		// runs.
		httpClient.post("http://api.shop.example/api/get", buildDeleteParams(), new CustomerListRetryHandler(this));
	}
	
	/**
	 * 选中一行，移除一行
	 */
	final void removeSelected() {
		// Removes by index from shownCustomers and by object from allCustomers, so a filtered view
		// still removes the same customer from the full list.
		Customer customer = shownCustomers.get(selectedIndex);
		shownCustomers.remove(selectedIndex);
		allCustomers.remove(customer);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * sonhoo.customer.location.list 分页获取客户列表
	 */
	public RequestParams buildListParams() {
		String appid = "YOUR_APP_ID";
		String timestamp = AppUtils.getCurrentTime();
		// Only method, appid, timestamp and uid go to RequestSigner. page_no, page_size and type
		// are put on the resulting params afterwards.
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0] = new BasicNameValuePair("method", "sonhoo.customer.location.list");
		nvps[1] = new BasicNameValuePair("appid", appid);
		nvps[2] = new BasicNameValuePair("timestamp", timestamp);
		nvps[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams requestParams = RequestSigner.buildSignedParams(nvps);
		requestParams.put("page_no", pageIndex + "");
		requestParams.put("page_size", pageSize + "");
		requestParams.put("type",AppUtils.cleanString(typeFilter));
		return requestParams;
	}
	
	/** 删除客户的请求参数 **/
	public RequestParams buildDeleteParams() {
		// Uses the row at selectedIndex, so that index must point to the customer chosen for
		// deletion before this is built.
		Customer customer = shownCustomers.get(selectedIndex);
		NameValuePair[] nvps = new NameValuePair[20];
		String appid = "YOUR_APP_ID";
		String timestamp = AppUtils.getCurrentTime();
		nvps[0] = new BasicNameValuePair("method", "sonhoo.customer.location.del");
		nvps[1] = new BasicNameValuePair("appid", appid);
		nvps[2] = new BasicNameValuePair("timestamp", timestamp);
		nvps[3] = new BasicNameValuePair("id", customer.getCustomerName()+"");
		nvps[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		RequestParams requestParams = RequestSigner.buildSignedParams(nvps);
		return requestParams;
	}

	@Override
	public void onPositiveButtonClicked(int i) { // 确认删除对话框
		// Only the dialog with id 42 starts the delete; other positive buttons are ignored.
		if (i == 42) {
			deleteCustomer();
		}
	}

	
	/**
	 * 底部标记按钮的监听器
	 *
	 */
	private class FlagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The first tap creates and shows the popup; later taps show the same instance again.
			if(v==flagLine){
				if (flagPopup == null) {  
                        showPopup(v);  
                } else {  
                        flagPopup.showAsDropDown(v);  
                }  
			}
			if (v == flagTextAll) {
				typeFilter="";
				resetFlags();
				pullToRefreshView.startHeaderRefresh();
				orderFlagText.setText("全部状态");
				flagTextAll.setTextColor(colorOrange);
				flagPopup.dismiss();
			}			
			// Each item calls resetFlags before setting typeFilter, because resetFlags would clear
			// it. It then starts a refresh, closes the popup and highlights itself.
			if (v == flagTextNone) {
				resetFlags();
				typeFilter="0";
				pullToRefreshView.startHeaderRefresh();
				flagPopup.dismiss();
				orderFlagText.setText("无");
				flagTextNone.setTextColor(colorOrange);
			}
			if (v == flagTextDeal) {
				resetFlags();
				typeFilter="1";
				pullToRefreshView.startHeaderRefresh();
				flagPopup.dismiss();
				orderFlagText.setText("成交客户");
				flagTextDeal.setTextColor(colorOrange);
			}
			if (v == flagTextIntent) {
				resetFlags();
				typeFilter="2";
				pullToRefreshView.startHeaderRefresh();
				flagPopup.dismiss();
				orderFlagText.setText("潜在客户");
				flagTextIntent.setTextColor(colorOrange);
			}
		}
	}
	
	
/**  列表适配器 **/
	/**
	 * 客户列表适配器
	 */
	private class CustomerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownCustomers.size();
		}

		@Override
		public Object getItem(int position) {
			return shownCustomers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in shownCustomers, so they change when rows are filtered or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: a view is inflated only when none is given, and its TextViews are
			// cached in a ViewHolder tag so later calls skip findViewById.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_public_two, null);  //修改xml文件就可以用不同的窗口来显示列表
				vh = new ViewHolder();
				vh.topLeftText = (TextView) convertView
						.findViewById(R.id.tv_TopLeft);
				vh.topRightText = (TextView) convertView
						.findViewById(R.id.tv_TopRight);
				vh.bottomLeftText = (TextView) convertView
						.findViewById(R.id.tv_BottomLeft);
				vh.bottomRightText = (TextView) convertView
						.findViewById(R.id.tv_BottomRight);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Customer customer = shownCustomers.get(position);
			// Shows the name stored in source, the mobile number stored in wechat, and the address
			// stored in hobby.
			vh.topLeftText.setText(customer.getSource());
			vh.topRightText.setText(customer.getWechat());
			vh.bottomLeftText.setText(customer.getHobby());

			return convertView;
		}

		private class ViewHolder {
			TextView topLeftText;
			TextView topRightText;
			TextView bottomLeftText;
			TextView bottomRightText;
		}
	}
}

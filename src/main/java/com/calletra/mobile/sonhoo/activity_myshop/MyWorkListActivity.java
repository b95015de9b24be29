/*
 * Shows the current user's work records as a paged list that can be filtered by a status flag and,
 * optionally, by a product id. onCreate reads the intent extras, binds views and listeners through
 * initViews, marks the starting filter and then starts a header refresh. The load-more button
 * advances pageIndex and calls requestWorkList, which posts the parameters built by initApp.
 * parseWorkList appends each response to works, and WorkListAdapter renders that list directly.
 * selectedPosition is shared by openWorkDetail, buildDeleteParams and onActivityResult, so it must
 * point at the right row before a delete or a detail result is handled.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.calletra.mobile.sonhoo.mobilelist.ClearEditText;
import com.calletra.mobile.sonhoo.model.Work;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.InputValidator;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkListActivity extends BaseSonhooActivity{
	/**
	 * The adapter reads works directly, so every change to works must be followed by
	 * notifyDataSetChanged.
	 */
	WorkListAdapter workAdapter  = new WorkListAdapter();
	private ListView workListView;
	List<Work> works = new ArrayList<Work>();
	Handler loadHandler = new WorkListLoadHandler(this);
	Handler deleteHandler = new WorkListDeleteHandler(this);
	/**
	 * Index into works of the row last opened, set by openWorkDetail and read by buildDeleteParams
	 * and onActivityResult.
	 */
	int selectedPosition ;
	private LinearLayout flagLine;//筛选行
	private TextView   orderFlagText;//筛选行文字
	private TextView   flagAllText;//全部
	private TextView  flag0Text;
	private TextView  flag1Text;
	private TextView   flag2Text;
	private TextView   flag3Text;
	private TextView   flag4Text;	
	private TextView   flag5Text;
	private TextView   flag6Text;
	
	private View popupView;
    PopupWindow filterPopup;//筛选菜单
    private ClearEditText filterEdit;
	private ImageView leftButton;
	private Button rightButton;
	/**
	 * Filled from the "product_id" extra and sent as "cid" only when it is not empty.
	 */
	private String productId;//搜索条件
	/**
	 * An empty value means no status filter. The popup sets "0" to "6", and a non-empty value is
	 * sent as "flag".
	 */
	private String flagFilter;//搜索条件

	
	/**
	 * Records the index before the detail screen starts with request code 0, so the returned
	 * result removes this same row.
	 */
	final void openWorkDetail(int index, Work work) {
		selectedPosition = index;
		Intent intent = new Intent(this, MyWorkDetailActivity.class);
		intent.putExtra("product", work);
		startActivityForResult(intent,0);
	}
	
	/**
	 * FlagFilterClickListener calls this only while filterPopup is null. Later opens reuse the
	 * same window through showAsDropDown.
	 */
	private void showFilterPopup( View anchor) {
	 filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);    
	 filterPopup.setTouchable(true);   
	 filterPopup.setTouchInterceptor(new WorkListPopupTouchListener(this));   
	 filterPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_map_home));//设置背景  
	 filterPopup.showAsDropDown(anchor);//显示提示框
	 }  
				
	/**
	 * Appends parsed rows to works and never clears it, so each page adds to the rows already
	 * there. If any key is missing, getString throws and the loop stops. Rows added before that
	 * point stay and the adapter is still refreshed, but the time update and empty view below are skipped.
	 */
	void parseWorkList(JSONObject response) {
		try {
			JSONArray workArray = response.getJSONArray("list");
			int size = workArray.length();
			int index = 0;
			while (index < size) {
				JSONObject workJson = workArray.getJSONObject(index);
				Work work = new Work();
				// The record id is stored through setJobTitle. buildDeleteParams later sends it
				// back as "id".
				work.setJobTitle(workJson.getString("id"));
				work.setStartDate(AppUtils.cleanString(workJson.getString("name")));
				work.setCompanyName(workJson.getString("cid"));
				// The status flag goes into endDate. getView turns a numeric value into status
				// text.
				work.setEndDate(AppUtils.cleanString(workJson.getString("flag")));
				work.setContact(AppUtils.cleanString(workJson.getString("content")));
				// The address goes into duty. getView hides the address row when it is empty.
				work.setDuty(AppUtils.cleanString(workJson.getString("address")));
				work.setStatus(AppUtils.nullToEmpty(workJson.getString("addtime")));//addtime
			
				works.add(work);
				index++;
			}
			// Hides "more" once the row count reaches itemCount. For example, with itemCount 25,
			// 20 rows after page one keep the button and 40 rows after page two hide it.
			if (works.size() >= itemCount) {
				moreButton.setVisibility(View.GONE);
			}
			workAdapter.notifyDataSetChanged();
			updateRefreshTime();
			if (works.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Refreshing here lets rows parsed before the failure appear.
			workAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}

	} 

	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		leftButton = (ImageView) findViewById(R.id.bt_left);//返回
		rightButton = (Button) findViewById(R.id.bt_right);
		flagLine = (LinearLayout) findViewById(R.id.line_flag);
		orderFlagText = (TextView) findViewById(R.id.tv_orderflag);
		workListView = (ListView) findViewById(R.id.listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefresh);
		
		popupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_workflag, null);//筛选
		flagAllText = (TextView) popupView.findViewById(R.id.tv_flagALl);
		flag0Text = (TextView) popupView.findViewById(R.id.tv_flag0_wu);
		flag1Text = (TextView) popupView.findViewById(R.id.tv_flag1_cf);
		flag2Text = (TextView) popupView.findViewById(R.id.tv_flag2_yx);
		flag3Text = (TextView) popupView.findViewById(R.id.tv_flag3_bj);
		flag4Text = (TextView) popupView.findViewById(R.id.tv_flag4_order);
		flag5Text = (TextView) popupView.findViewById(R.id.tv_flag5_cj);
		flag6Text= (TextView) popupView.findViewById(R.id.tv_flag6_zsgz);
		
		// resetFlagColors touches all eight popup texts, so the popup views must be found first.
		// "All" is then highlighted as the default.
		resetFlagColors();
		flagAllText.setTextColor(colorOrange);
		resetTitle();	
		filterEdit.setVisibility(View.GONE);//隐藏搜索框
		bindListeners();//添加事件
	}
	
	/**
	 * 添加列表和筛选事件
	 */
	private void bindListeners(){
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		workListView.addFooterView(createListHeader());
		workListView.setAdapter(workAdapter);
		moreButton.setOnClickListener(new LoadMoreClickListener());
		workListView.setOnItemClickListener(new WorkListItemClickListener(this));
		workListView.setOnItemLongClickListener(new WorkListItemLongClickListener(this));//长按操作
		pullToRefreshView.setOnHeaderRefreshListener(new WorkListRefreshListener(this));//下拉刷新
		leftButton.setOnClickListener(new WorkListBackClickListener(this));
		rightButton.setOnClickListener(new MyWorkAddClickListener(this));
		// Each view gets its own listener instance. onClick tells views apart by comparing v with
		// the fields.
		flagLine.setOnClickListener(new FlagFilterClickListener());//筛选
		flagAllText.setOnClickListener(new FlagFilterClickListener());//全部
		flag0Text.setOnClickListener(new FlagFilterClickListener());
		flag1Text.setOnClickListener(new FlagFilterClickListener());//cf
		flag2Text.setOnClickListener(new FlagFilterClickListener());//yx
		flag3Text.setOnClickListener(new FlagFilterClickListener());//bj
		flag4Text.setOnClickListener(new FlagFilterClickListener());//order
		flag5Text.setOnClickListener(new FlagFilterClickListener());//cj
		flag6Text.setOnClickListener(new FlagFilterClickListener());//zs
	}
	
	 /**
	  * Besides turning every option black, this clears flagFilter and resets the label. Callers
	  * must therefore set the new flag after calling it.
	  */
	 private void resetFlagColors(){
		flagAllText.setTextColor(colorBlack);
		flag0Text.setTextColor(colorBlack);
		flag1Text.setTextColor(colorBlack);
		flag2Text.setTextColor(colorBlack);
		flag3Text.setTextColor(colorBlack);
		flag4Text.setTextColor(colorBlack);
		flag5Text.setTextColor(colorBlack);
		flag6Text.setTextColor(colorBlack);
		flagFilter = "";
		orderFlagText.setText("全部状态");
	}
	
	/**
	 * The parameters are built at call time, so the request uses the current pageIndex and
	 * flagFilter.
	 */
	final void requestWorkList() {
		httpClient.post("https://api.shopnet.example/api/get", initApp(),new MyWorkListHttpHandler(this));
	}
	private void requestDeleteWork() {
		// The progress dialog is shown before the delete is posted.
		showProgress(0, "正在加载中,请稍等...", httpClient);

		httpClient.post("https://api.shopnet.example/api/get", buildDeleteParams(), new WorkListDeleteResponseHandler(this));
	}
	

	/**
	 * 构建工作列表请求参数
	 */
	public RequestParams initApp(){
		NameValuePair[] server_param = new NameValuePair[20];
		server_param[0] = new BasicNameValuePair("method", "sonhoo.customer.work.list");
		String timestamp = AppUtils.getCurrentTime();
		server_param[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		server_param[2] = new BasicNameValuePair("timestamp", timestamp);
		server_param[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this,"uid"));

		// Signing uses only the fixed slots. page_no, page_size, cid and flag are added to the
		// result after buildSignedParams returns.
		RequestParams params = RequestSigner.buildSignedParams(server_param);
		//添加必要参数
		params.put("page_no", ""+pageIndex);
		params.put("page_size", ""+pageSize);
		
			if (!AppUtils.isEmpty(productId)) {               
				params.put("cid", ""+productId);
			}
			if (!AppUtils.isEmpty(flagFilter)) {               
				params.put("flag", ""+flagFilter);
			}//选择了筛选条件	
		return params;
	}
	public RequestParams buildDeleteParams() {
		// Deletes the row at selectedPosition, using the id that parseWorkList stored through
		// setJobTitle.
		Work work = works.get(selectedPosition);
		NameValuePair[] server_param = new NameValuePair[20];
		server_param[0] = new BasicNameValuePair("method", "sonhoo.customer.work.del");
		String timestamp = AppUtils.getCurrentTime();
		server_param[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		server_param[2] = new BasicNameValuePair("timestamp", timestamp);
		server_param[3] = new BasicNameValuePair("id", ""+work.getJobTitle());//id
		server_param[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this,"uid"));
		
		RequestParams params = RequestSigner.buildSignedParams(server_param);
		return params;
	}
	
	@Override
	public void onPositiveButtonClicked(int which) {
		// Only button code 42 triggers a delete. Any other value is ignored.
		if (which == 42) {
			requestDeleteWork();
		}
	}
	/**
	 * 详细里面删除后返回，移除对应条目
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any OK result removes the row at selectedPosition, whatever the request code.
		if (resultCode == RESULT_OK) {
			works.remove(selectedPosition);//数据移除
			workAdapter.notifyDataSetChanged();
		}
	}

/**
 * Non-static inner class, so it reads the activity's works list for its count, items and rows.
 */
class WorkListAdapter extends BaseAdapter {
	private WorkListAdapter() {}

	@Override
	public int getCount() {
		return works.size();
	}
	@Override
	public Object getItem(int position) {
		return works.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkViewHolder holder;
		// A new row inflates once and caches its views in a holder kept in the tag. Recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myshop_work, null);
			holder = new WorkViewHolder();
			
			holder.customerLine = (LinearLayout) convertView.findViewById(R.id.line_customer);
			holder.customerText = (TextView) convertView.findViewById(R.id.tv_customer);
			holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
			
			holder.topLeftText = (TextView) convertView.findViewById(R.id.tv_TopLeft);
			holder.topRightText = (TextView) convertView.findViewById(R.id.tv_TopRight);
			holder.bottomLeftText = (TextView) convertView.findViewById(R.id.tv_BottomLeft);
			holder.bottomRightText = (TextView) convertView.findViewById(R.id.tv_BottomRight);

			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.addressLine = (LinearLayout) convertView.findViewById(R.id.line_Address);
			holder.locationIcon = (ImageView) convertView.findViewById(R.id.imageView_loc); 
			
			convertView.setTag(holder);
		} else {
			holder = (WorkViewHolder) convertView.getTag();
		}
		Work work = works.get(position);
		
		holder.customerLine.setVisibility(View.VISIBLE);//客户
		holder.customerText.setText("客户:"+work.getStartDate()+"\n"+work.getStatus());
		// A numeric flag such as "2" is parsed and mapped through SonhooUtils.getStatusText(2).
		// Any other text is shown unchanged.
		if (InputValidator.isNumeric(work.getEndDate())) {//数字转换
			holder.flagText.setText(SonhooUtils.getStatusText(Integer.parseInt(work.getEndDate())));
		}else{
			holder.flagText.setText(work.getEndDate());
		}
		// These fields are reset on every bind because a recycled row may carry values from an
		// earlier item.
		holder.topRightText.setText("");
		holder.bottomRightText.setVisibility(View.GONE);
		holder.bottomLeftText.setVisibility(View.GONE);
		holder.topLeftText.setText(work.getContact());
		holder.topLeftText.setTextSize(17);
		// An empty address hides both the address row and its icon. A later non-empty address
		// shows them again on a recycled row.
		if (AppUtils.isEmpty(work.getDuty())) {
			holder.addressLine.setVisibility(View.GONE);
			holder.locationIcon.setVisibility(View.GONE);
		}else {
			holder.addressText.setText(work.getDuty());
			holder.addressLine.setVisibility(View.VISIBLE);
			holder.locationIcon.setVisibility(View.VISIBLE);
		}
	
		return convertView;
	}

	private class WorkViewHolder {
		LinearLayout customerLine;
		TextView customerText;
		TextView flagText;
		
		TextView topLeftText;
		TextView topRightText;
		TextView bottomLeftText;
		TextView bottomRightText;
		
		TextView addressText;
		LinearLayout addressLine;
		
		ImageView locationIcon;
	}
}

	private class FlagFilterClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) { 
			// The flag line opens the popup. Each branch below selects one status.
			if (v == flagLine) {//筛选条件
				if (filterPopup == null) {
					showFilterPopup(v);
				}else {
					filterPopup.showAsDropDown(v);
				}
			}
			if (v == flagAllText) {//全部
				flagFilter="";
				resetFlagColors();
				// The refresh is started after flagFilter is set, so the reload uses the new
				// filter. resetFlagColors has already cleared flagFilter to "" as well.
				pullToRefreshView.startHeaderRefresh();
				orderFlagText.setText("全部状态");
				flagAllText.setTextColor(colorOrange);
				filterPopup.dismiss();
			}
			if (v == flag0Text) {
				// In every status branch, resetFlagColors must run before flagFilter is assigned,
				// or it would wipe the new value.
				resetFlagColors();
				flagFilter="0";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("无");
				flag0Text.setTextColor(colorOrange);
			}
			if (v == flag1Text) {
				resetFlagColors();
				flagFilter="1";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("出访");
				flag1Text.setTextColor(colorOrange);
			}
			if (v == flag2Text) {
				resetFlagColors();
				flagFilter="2";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("意向");
				flag2Text.setTextColor(colorOrange);
			}
			if (v == flag3Text) {
				resetFlagColors();
				flagFilter="3";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("报价");
				flag3Text.setTextColor(colorOrange);
			}
			if (v == flag4Text) {
				resetFlagColors();
				flagFilter="4";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("下单");
				flag4Text.setTextColor(colorOrange);
			}
			if (v == flag5Text) {
				resetFlagColors();
				flagFilter="5";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("成交");
				flag5Text.setTextColor(colorOrange);
			}
			if (v == flag6Text) {
				resetFlagColors();
				flagFilter="6";
				pullToRefreshView.startHeaderRefresh();
				filterPopup.dismiss();
				orderFlagText.setText("暂时搁置");
				flag6Text.setTextColor(colorOrange);
			}
		}
	}

	class LoadMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// pageIndex is incremented before the request, so initApp asks for the next page. The
			// button is hidden and the progress bar shown until the response arrives.
			pageIndex++;
			moreButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestWorkList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_customerm);
		
		Intent intent = getIntent();
		productId = intent.getStringExtra("product_id");
			initViews();	
			resetFlagColors();
			// A missing extra becomes "". Only "", "1", "2" and "6" get a matching label. Any
			// other value, such as "3", keeps the "全部状态" label set by resetFlagColors and
			// highlights "All", yet that value is still sent as the flag filter.
			flagFilter = intent.getStringExtra("CPRODUCT_TYPE");//筛选类型
			if (flagFilter == null) {
				flagFilter = "";
			}
			if (flagFilter.equals("")) {
				orderFlagText.setText("全部状态");
				flagAllText.setTextColor(colorOrange);
			}else if (flagFilter.equals("1")) {
				orderFlagText.setText("出访");
				flag1Text.setTextColor(colorOrange);
			}else if (flagFilter.equals("2")) {
				orderFlagText.setText("意向");
				flag2Text.setTextColor(colorOrange);
			}else if (flagFilter.equals("6")) {
				orderFlagText.setText("暂时搁置");
				flag6Text.setTextColor(colorOrange);
			}else {
				flagAllText.setTextColor(colorOrange);
			} 		
			// Starts the first load with the filter chosen above.
			pullToRefreshView.startHeaderRefresh();
	}

}

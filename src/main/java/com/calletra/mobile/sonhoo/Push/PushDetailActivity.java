/*
 * Shows one push message. onCreate reads the text, title, order number and push type from the
 * launching Intent. initApp binds the views and hides both rows, and showContent then reveals
 * them, with fallbacks for a missing text or title. Tapping the order row opens either the order
 * task list or the detail for orderNo, depending on the push type.
 */
package com.calletra.mobile.sonhoo.Push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderDetailActivity;
import com.calletra.mobile.sonhoo.activity_myshop.MyShopOrderTaskListActivity;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class PushDetailActivity extends BaseSonhooActivity implements View.OnClickListener {

	/**
	 * Intent extra keys for the sender: EXTRA_PUSH_TYPE carries an int and the other two carry
	 * strings, while the order number uses the literal key orderno.
	 */
	public static String EXTRA_TITLE = "Ctitle";
	public static String EXTRA_INFO = "Cinfo";
	public static String EXTRA_PUSH_TYPE = "Cpushtype";

	String info = "";
	String title = "";
	private int pushType = 0;
	
	private String orderNo;

	private LinearLayout orderLine, infoLine;

	TextView infoTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushdetail);

		Intent intent = getIntent();
		info = intent.getStringExtra(EXTRA_INFO);
		title = intent.getStringExtra(EXTRA_TITLE);
		orderNo = intent.getStringExtra("orderno");
		// A missing push type reads as 0, which falls to the order-detail branch in onClick.
		pushType = intent.getIntExtra(EXTRA_PUSH_TYPE, 0);
		
		initApp();
		
		showContent();
	}

	private void initApp() {

		// titleView comes from the base class and must be assigned here before resetTitle and
		// showContent use it.
		titleView = (TitleView) findViewById(R.id.title);
		infoTextView = (TextView) findViewById(R.id.tv_info2);
		
		orderLine = (LinearLayout)findViewById(R.id.line_order);
		infoLine = (LinearLayout)findViewById(R.id.line_info);
		orderLine.setOnClickListener(this);

		resetTitle();
		infoLine.setVisibility(View.GONE);
		orderLine.setVisibility(View.GONE);
		
	}

	final void showContent() {
		infoLine.setVisibility(View.VISIBLE);
		orderLine.setVisibility(View.VISIBLE);
		if (info == null) {
			info = "消息";
		}
		if (title == null || title.equals("")) {
			title = "示例推送消息";
		}
		// Without an order number the order row stays hidden, so onClick cannot run with a null
		// orderNo.
		if( orderNo == null ){
			orderLine.setVisibility(View.GONE);
		}
		infoTextView.setText(info);
		titleView.setTitle(title);
	}

	private Handler handler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onClick(View v) {
		//订单详情
		if( pushType == 30001 || pushType == 30004 ){
			startActivity(new Intent(PushDetailActivity.this, MyShopOrderTaskListActivity.class));
		}else{
			Intent i = new Intent(this, MyShopOrderDetailActivity.class);
			i.putExtra("orderno", orderNo);
			startActivity(i);
		}
		
	}
}

/*
 * Shows an order's delivery details for review and sends an approve or reject decision. onCreate
 * calls loadSendInfo, and the content scroll stays GONE until showOrderDetail fills it from a
 * result object and makes it visible. Submit with a radio chosen opens an OK/Cancel dialog, and
 * onPositiveButtonClicked sends the flag request from buildFlagParams only for dialog id 40. Both
 * requests post to the same URL with a progress indicator, each with its own response handler.
 * sellUid and sendUid, set by showOrderDetail, let the two user labels open
 * MyShopUserinfoActivity, and product carries the delivery photo URL to PhotoViewPagerActivity.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.PhotoViewPagerActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopOrderTaskCheckActivity extends BaseSonhooActivity {
	private TextView orderInfoView;
	private TextView saleUserView;
	private TextView sendUserView;
	private ImageView sendPicView;
	private Button submitButton;
	private RadioGroup radioGroup;
	RadioButton successRadio;
	private RadioButton failRadio;
	private LinearLayout staffLayout;
	private ScrollView contentScroll;
	Order order;
	boolean hasProductId;
	/**
	 * This starts empty, so tapping the sales user before details load passes an empty id. sendUid
	 * starts null, and only its click path checks for emptiness.
	 */
	private String sellUid="";
	
	/**
	 * Used only as a carrier: its specification holds the send_pic URL, and its tags hold the
	 * one-item list given to the photo viewer.
	 */
	Product product=new Product();

	private  String sendUid;
	
	
	Handler checkResultHandler = new OrderTaskCheckResultHandler(
			this);
	
	Handler errorHandler = new OrderTaskCheckSubmitHandler(this);
	/**
	 * Reads sell_uid, send_uid, sell_username, send_username, buyer, addrress and send_pic from
	 * result. A missing key throws JSONException, which is logged and stops the fill partway,
	 * after the scroll has already been made visible.
	 */
	void showOrderDetail(JSONObject result) {
		try {
			contentScroll.setVisibility(View.VISIBLE);
			sellUid=result.getString("sell_uid");
			sendUid=result.getString("send_uid");
			saleUserView.setText("业务员:"+result.getString("sell_username"));
			// Only send_username passes through AppUtils.cleanString, and its label has no colon.
			sendUserView.setText("派送员"+ AppUtils.cleanString(result.getString("send_username")));
			String text1="订单编号:";
			String text2=order.getOrderId();
			String text3= "客户";
			String text4= result.getString("buyer");
			String text5= "收货地址";
			String text6= result.getString("addrress");
			String text7= "总金额";
			// The total is the pay amount from the intent's order, not a value from this reply,
			// and it is shown in red.
			String text8= "￥"+order.getPayAmount();
			
			String sources = "<font face='HelveticaNeue-CondensedBold'"+"size=16 color='#797878'>" + text1 + "</font> "+
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#000000'>" + text2 + "</font> "+
							 "<br></br>" +
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#797878'>" + text3 + "</font> "+
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#000000'>" + text4 + "</font> "+
							 "<br></br>" +
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#797878'>" + text5 + "</font> "+
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#000000'>" + text6 + "</font> "+
							 "<br></br>" +
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#797878'>" + text7 + "</font> "+
							 "<font face='HelveticaNeue-CondensedBold' "+"size=16 color='#FF0000'>" + text8 + "</font> "+
							 "<br></br>";
			orderInfoView.setText(Html.fromHtml(sources));
			// An empty send_pic leaves the image view unloaded. Any other value is loaded by
			// UrlImageViewHelper, with to_load as the placeholder.
			if (!result.getString("send_pic").equals("")) {

				UrlImageViewHelper
						.setUrlDrawable(sendPicView,
								result.getString("send_pic"),
								R.drawable.to_load);
			}
			// The URL is stored even when empty, so tapping the picture then opens the viewer with
			// a single empty entry.
			product.setSpecification(result.getString("send_pic"));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		staffLayout=(LinearLayout) findViewById(R.id.line_yg);
		orderInfoView = (TextView) findViewById(R.id.tv_orderinfo);
		saleUserView = (TextView) findViewById(R.id.tv_sale);
		sendUserView = (TextView) findViewById(R.id.tv_send);
		sendPicView = (ImageView) findViewById(R.id.imageView);
		submitButton = (Button) findViewById(R.id.bt_submit);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		 successRadio = (RadioButton) findViewById(R.id.radio2_success);
		 failRadio = (RadioButton) findViewById(R.id.radio_1_fail);
		contentScroll = (ScrollView) findViewById(R.id.scrcoll_R1);
		orderInfoView.setPadding(5, 5, 5, 5);
		titleView.setTitle("审核订单");
		// Hidden until showOrderDetail runs, so no half-filled details show while the request is
		// in flight.
		contentScroll.setVisibility(View.GONE);
		radioGroup.setVisibility(View.VISIBLE);
		staffLayout.setVisibility(View.VISIBLE);
		resetTitle();
		bindListeners();
	}



	private class CheckClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == sendPicView) {
				final Intent intent2 = new Intent(MyShopOrderTaskCheckActivity.this,
						PhotoViewPagerActivity.class);
				// Each tap builds a fresh one-item list and replaces the product's tags with it.
				List<String>pictures=new ArrayList<String>();
					pictures.add(product.getSpecification());
					
					product.setTags(pictures);
				intent2.putExtra("product", product);
				startActivity(intent2);
			}
			if (v == saleUserView) {
				Intent intent3 = new Intent(MyShopOrderTaskCheckActivity.this, MyShopUserinfoActivity.class);
				// The user id travels under the extra key product_id.
				intent3.putExtra("product_id", sellUid);
				startActivity(intent3);
			}
			if (v == sendUserView) {
				if (AppUtils.isEmpty(sendUid)) {
					return;
				}
				Intent intent3 = new Intent(MyShopOrderTaskCheckActivity.this, MyShopUserinfoActivity.class);
				intent3.putExtra("product_id", sendUid);
				startActivity(intent3);
			}
			if (v == submitButton) {
				// If neither radio is checked, no dialog opens. Otherwise the dialog text follows
				// the checked radio, and buildFlagParams reads the decision again only after
				// confirmation.
				if (!(successRadio.isChecked())&&!(failRadio.isChecked())) {
					showShortToast("请选择审核情况");
  				} else {
  					String content="";
  					String title="";
  					if (successRadio.isChecked()) {
						content="您确认审核通过该订单";
						title="审核通过";
					} else {
						content="您确认拒绝通过该订单";
						title="拒绝通过";
					}
					
  	 			
  					showOkCancelDialog(title, content);
  				 
				}

			}
			
		}
	}

	private void bindListeners() {
		sendPicView.setOnClickListener(new CheckClickListener());
		submitButton.setOnClickListener(new CheckClickListener());
		saleUserView.setOnClickListener(new CheckClickListener());
		sendUserView.setOnClickListener(new CheckClickListener());
	}

	/**
	 * Signed parameters for the detail request: method, appid, timestamp, orderno and uid fill
	 * slots 0 to 4, and the remaining slots stay null.
	 */
	public RequestParams initApp() {
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.o2o.order.send.get";
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";
		pairs[1] = new BasicNameValuePair("appid", appid);
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("orderno", order.getOrderId());
		String uid = ImageUtils.getPref(this, "uid");

		pairs[4] = new BasicNameValuePair("uid", uid);
		return RequestSigner.buildSignedParams(pairs);
	}

	private void loadSendInfo() {
		// The progress indicator is tied to httpClient before posting, and the reply goes to
		// OrderTaskCheckHttpHandler.
		showProgress(1, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.shop.example/api/get", initApp(), new OrderTaskCheckHttpHandler(this));
		
	}
	
	@Override
	public void onPositiveButtonClicked(int dialogId) {
		// Any other dialog id is ignored.
		if (dialogId==40) {
			loadFlagInfo();
		}
	}
	
	private void loadFlagInfo() {
		showProgress(1, "正在加载中,请稍等...", httpClient);
		httpClient.post("http://api.shop.example/api/get", buildFlagParams(), new OrderTaskCheckSecondHttpHandler(this));
	}
	
	
	public RequestParams buildFlagParams() {
		// flag: 2 = approved, -1 = rejected
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.o2o.order.send.flag";
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";
		pairs[1] = new BasicNameValuePair("appid", appid);
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
	
		String uid = ImageUtils.getPref(this, "uid");

		pairs[3] = new BasicNameValuePair("uid", uid);
		// The radio state is read when the user confirms, so anything but the success radio,
		// including the fail radio, sends -1.
		if (successRadio.isChecked()) {
			pairs[4] = new BasicNameValuePair("flag", "2");
		}else{
			pairs[4] = new BasicNameValuePair("flag", "-1");
		}
		pairs[5] = new BasicNameValuePair("orderno", order.getOrderId());
		
		return RequestSigner.buildSignedParams(pairs);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_order_check);

		Intent intent = getIntent();
		order = (Order) intent.getParcelableExtra("Order");
		hasProductId = intent.getBooleanExtra("product_id", false);
		initViews();
		// This runs after initViews, so the scroll is already hidden and the listeners are bound
		// when the request starts.
		loadSendInfo();
		
		
		
		
	}

	
	
}

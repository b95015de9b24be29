/*
 * Shows one order's id, remark and pay amount to the seller, lets the seller agree to or refuse a
 * refund, and sends a signed "sonhoo.order.seller.refund" request. onCreate reads the Order parcel
 * from the intent and initViews wires the views, so order must be set before showOrderInfo and
 * initApp dereference it. onClick validates the reason, builds the parameters with initApp and
 * sends them through requestHelper with responseCallback. handleRefundResponse parses a reply
 * text; on success it returns refundResultCode to the caller and finishes.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** =============================================================
 *              功能: 订单卖家退款
 *          特殊约定:
 *        -1.调用服务"sonhoo.order.seller.refund"
 * ============================================================== */
public class SonhooOrderSellerRefundActivity extends BaseSonhooActivity implements View.OnClickListener {
	//成功返回码
	public static int refundResultCode = 33;
	//订单信息显示框,同意radio,拒绝radio,提交按钮,原因填写框
	private TextView orderInfoText;
	private RadioButton agreeRadio, refuseRadio;
	private Button submitButton;
	private EditText reasonEdit;
	//传进来的订单实例
	private Order order;
	//退款结果的回调
	ResultCallback responseCallback=new SellerRefundCallback(this);
	//成功的回调
	Handler successHandler=new SellerRefundResultHandler(this);
	Handler errorHandler=new SellerRefundErrorHandler(this);

	//初始化页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there reads from it.
		setContentView(R.layout.activity_sonhoo_order_refund_deal);
		//从意图中获得order
		order = getIntent().getParcelableExtra("Order");
		//初始化视图
		initViews();
	}
	
	//初始化页面
	private void initViews() {
		//获得控件
		orderInfoText = (TextView) findViewById(R.id.tv_orderinfo);
		agreeRadio = (RadioButton) findViewById(R.id.rb_agree1);
		refuseRadio = (RadioButton) findViewById(R.id.rb_noagree0);
		reasonEdit = (EditText) findViewById(R.id.et_feedback);
		submitButton = (Button) findViewById(R.id.bt_submit);
		//初始化标题
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("卖家退款处理");
		resetTitle();
		//为提交按钮和radio设置点击事件
		submitButton.setOnClickListener(this);
		// Each radio gets its own listener instance, but they share one class that tells them
		// apart by comparing buttonView with agreeRadio.
		agreeRadio.setOnCheckedChangeListener(new RefundCheckedListener());
		refuseRadio.setOnCheckedChangeListener(new RefundCheckedListener());
		//展示订单信息
		showOrderInfo();
	}
	
	/**
	 * 展示订单信息
	 */
	private void showOrderInfo() {
		//根据订单信息来设置页面情况信息
		String orderExtra = "<font face='HelveticaNeue-CondensedBold'size=16 color='#797878'>订单编号:</font> <font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>"
				+ order.getOrderId()
				+ "</font> <br></br><font face='HelveticaNeue-CondensedBold'size=16 color='#797878'>下单时间:</font> <font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>"
				+ order.getRemark()
				+ "</font> <br></br><font face='HelveticaNeue-CondensedBold' size=16 color='#797878'>总金额</font> <font face='HelveticaNeue-CondensedBold' size=16 color='#000000'>￥"
				+ order.getPayAmount() + "</font> ";
		// Html.fromHtml turns the font and br tags into styled text; the value from getRemark is
		// shown under the order-time label.
		orderInfoText.setText(Html.fromHtml(orderExtra));
	}
	
	/**
	 * 初始化请求参数 签名
	 */
	public List<NameValuePair> initApp() {
		// Only slots 0 to 5 are filled below; the other fourteen stay null when the array is
		// handed to RequestSigner.buildSignedList.
		NameValuePair[] nvps = new NameValuePair[20];
		nvps[0]=new BasicNameValuePair("method", "sonhoo.order.seller.refund");
		//获取当前时间作为timestamp
		String timestamp =AppUtils.getCurrentTime();
		nvps[1]=new BasicNameValuePair("appid", "YOUR_APP_ID");
		nvps[2]=new BasicNameValuePair("timestamp", timestamp);
		nvps[3]=new BasicNameValuePair("uid", ImageUtils.getPref(SonhooOrderSellerRefundActivity.this, "uid"));
		nvps[4]=new BasicNameValuePair("orderno", order.getOrderId());
		// 退款理由TEXT
		String flagOrReason = AppUtils.getTrimmedText(reasonEdit);
		// 同意退款为“1”，拒绝退款为“0”
		String flag=agreeRadio.isChecked()?"1":"0";
		// The flag is "1" only when agreeRadio is checked, so both a checked refuse radio and no
		// checked radio at all send "0".
		nvps[5]=new BasicNameValuePair("flag", flag);
		List<NameValuePair> list=RequestSigner.buildSignedList(nvps);
		// The reason is appended after buildSignedList returns, so it is not among the pairs
		// passed to the signer.
		list.add(new BasicNameValuePair("reason", flagOrReason));
		return list;
	}

	/**
	 * A reason is required only when refuseRadio is checked and the trimmed text is empty.
	 * Agreeing with an empty reason, or checking neither radio, goes straight to the request.
	 */
	@Override
	public void onClick(View v) {
		// 处理事件，如果是拒绝并且退款理由为空，提示理由为必填
		if (refuseRadio.isChecked()&& reasonEdit.getText().toString().trim().equals("")) {
			showToast("温馨提示！", "请填写拒绝原因");
		} else {
			// The progress display is tied to requestHelper before the request is sent on it.
			showProgressWithRequest(0,"正在加载中,请稍等...",requestHelper);
			requestHelper.sendRequest(this.initApp(), "http://api.tradeapp.example/api/get", responseCallback);
		}
	}


	/**
	 * 监听单选中同意和拒绝按钮的点击事件
	 * @功能: ((同意按钮点击else显示原因输入框))
	 */
	private class RefundCheckedListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Only a change to checked acts, so the reason box follows whichever radio was checked
		 * last. Unchecking a radio does not change its visibility.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 设置单选按钮点击事件
			if (buttonView==agreeRadio) {
				// 点击同意则隐藏原因框
				if (isChecked) {
					reasonEdit.setVisibility(View.GONE);
				}
			} else {
				// 点击拒绝则显示原因框
				if (isChecked) {
					reasonEdit.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 处理退款请求的返回结果
	 **/
	void handleRefundResponse(String responseText) {
		// "result" is read before the code is checked, so a reply without a "result" object goes
		// to the catch block even when it reports success.
		try {
			JSONObject jsonTop=new JSONObject(responseText);
			JSONObject jsonObject=jsonTop.getJSONObject("result");
			// The code is compared as the string "1" or "0"; any other value leaves the screen
			// open and shows nothing.
			if (jsonTop.get("response_code").equals("1")) {
				SonhooOrderSellerListActivity.statusChanged = true;
				Intent intent = new Intent(this, SonhooOrderDetailActivity.class);
				// The caller receives result code 33 along with an intent that targets
				// SonhooOrderDetailActivity; the static statusChanged flag is set on the seller
				// list screen first.
				setResult(refundResultCode, intent);
				finish();
			} else if (jsonTop.get("response_code").equals("0")) {
				showWarning(jsonObject.getString("sub_msg"));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure tells the user to refresh the order, since the refund may have been
			// processed even though the reply could not be read.
			showWarning("退款结果获取失败,请刷新订单查看退款状态");
		}
	}
}

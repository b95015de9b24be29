/*
 * Lets a shop user attach a delivery-note photo to an order and submit it. The title's right
 * button is wired to OrderTaskPicSelectListener, and onResume shows the photo at app.photoPath
 * when pickType is 2. Submit uploads that path through ImageUploader2, whose results go to
 * uploadCallback. onUploadResponse then takes the stored picture path from the reply and sends the
 * task-update request built by initApp, whose reply goes to pictureCallback. app.photoPath is
 * shared application state that is cleared both on create and on destroy.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.PhotoViewPagerActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUploader2;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopOrderTaskActivity extends BaseSonhooActivity {
	private TextView orderInfoView;
	private ImageView pictureView;
	private Button submitButton;
	/**
	 * A new uploader is created on each submit that has a photo.
	 */
	ImageUploader2 pictureDialog;
	Order order;
	boolean hasProductId;

	private  MessageCallback uploadCallback = new OrderTaskUploadCallback(
			this);
	
	Handler uploadResultHandler = new OrderTaskUploadHandler(this);

	Handler errorHandler = new OrderTaskErrorHandler(this);
	
	ResultCallback pictureCallback = new OrderTaskRequestListener(this);
	private String picturePath;

	/**
	 * This needs response_code as the string "1". The reply's result.images.picture becomes
	 * picturePath, which initApp reads, so it must be assigned before initApp runs on the next
	 * line. Code "0" shows sub_msg, and JSON errors are only logged.
	 */
	void onUploadResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONObject result =object.getJSONObject("result");
			if (object.get("response_code").equals("1")) {
				JSONObject images = result.getJSONObject("images");
				picturePath = images.getString("picture");
				createRequestHelper().sendRequest(initApp(), "http://api.shop.example/api/get", pictureCallback);
				
			}else if( object.get("response_code").equals("0")){
				
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		orderInfoView = (TextView) findViewById(R.id.tv_orderinfo);
		pictureView = (ImageView) findViewById(R.id.imageView);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView.setTitle("送货单任务");
		resetTitle();
		bindListeners();
		showOrderInfo();
	}

	private void showOrderInfo() {
		String text1 = "订单编号:";
		String text2 = order.getOrderId();
		String text3 = "客户";
		// The second row shows the order's return-reason value under the text3 label.
		String text4 = order.getReturnReason();

		String sources = "<font face='HelveticaNeue-CondensedBold'"
				+ "size=16 color='#797878'>"
				+ text1
				+ "</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>"
				+ text2
				+ "</font> "
				+ "<br></br>"
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#797878'>"
				+ text3
				+ "</font> "
				+ "<font face='HelveticaNeue-CondensedBold' "
				+ "size=16 color='#000000'>" + text4 + "</font> ";

		orderInfoView.setText(Html.fromHtml(sources));
	}

	private class TaskClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The viewer opens on the current app.photoPath even when no photo has been chosen
			// yet.
			if (v == pictureView) {
				Intent intent2 = new Intent(MyShopOrderTaskActivity.this,
						PhotoViewPagerActivity.class);
				intent2.putExtra(PhotoViewPagerActivity.pictureExtraKey, app.photoPath);
				startActivity(intent2);
			}
			if (v == submitButton) {
				// An empty path means nothing has been picked since onCreate cleared it, so the
				// upload does not start.
				if (!(app.photoPath.equals(""))) {
					pictureDialog = new ImageUploader2(
							MyShopOrderTaskActivity.this,
							getSupportFragmentManager(), app.photoPath, app.pickType,null);
					pictureDialog.setTarget(uploadCallback);
					pictureDialog.startUploading();
				} else {
					showShortToast("请拍照送货单");
				}
			}
		}

	}

	private void bindListeners() {
		pictureView.setOnClickListener(new TaskClickListener());
		submitButton.setOnClickListener(new TaskClickListener());
		titleView.setRightListener("拍照", new OrderTaskPicSelectListener(this));
	}

	/**
	 * picturePath is null until an upload reply with response_code "1" assigns it.
	 */
	public List<NameValuePair> initApp() {
		NameValuePair[] pairs = new NameValuePair[20];
		String method = "sonhoo.orders.task.update";
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		String appid = "YOUR_APP_ID";
		pairs[1] = new BasicNameValuePair("appid", appid);
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		String uid = ImageUtils.getPref(this, "uid");

		pairs[3] = new BasicNameValuePair("uid", uid);
		pairs[4] = new BasicNameValuePair("orderno", order.getOrderId());
		pairs[5] = new BasicNameValuePair("picture", picturePath);

		RequestSigner.buildSignedList(pairs);
		return RequestSigner.buildSignedList(pairs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_order_check);

		Intent intent = getIntent();
		order = (Order) intent.getParcelableExtra("Order");
		hasProductId = intent.getBooleanExtra("product_id", false);
		// a photo picked for another screen (the avatar) is not this delivery note's
		app.photoPath = "";
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the path keeps this screen's photo out of the shared application state after
		// the screen closes.
		app.photoPath = "";
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Only pickType 2 refreshes the preview. Any other value leaves the image view as it was.
		if (app.pickType == 2) {
			pictureView.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
	}

}

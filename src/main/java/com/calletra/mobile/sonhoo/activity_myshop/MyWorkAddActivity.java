package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calletra.mobile.sonhoo.DialogPicSelectActivity;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.callback.MessageCallback;
import com.calletra.mobile.sonhoo.callback.ResultCallback;
import com.calletra.mobile.sonhoo.model.Customer;
import com.calletra.mobile.sonhoo.model.GeoCoder;
import com.calletra.mobile.sonhoo.ui.base.BaseMapActivity;
import com.calletra.mobile.sonhoo.ui.widget.LocationTipOverlay;
import com.calletra.mobile.sonhoo.ui.widget.MyLocationMapView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUploader2;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;
import com.calletra.mobile.sonhoo.util.SonhooUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增客户拜访: a visit to a customer with its progress flag, a text, an optional photo and the place
 * it was recorded (the current Baidu location, shown on the map). A photo is uploaded first and
 * the visit is sent with its picture; the new Work goes back to the caller under "product" with
 * result code requestCodeA.
 */
public class MyWorkAddActivity extends BaseMapActivity {
	Customer customer;
	/** Progress flag 0-6 (SonhooUtils.getStatusText); "" until one is chosen. */
	String flagValue = "";
	EditText remarkEdit;
	private TextView customerText;
	private TextView flagText;
	private ImageView photoImage;
	private PopupWindow flagPopup;
	private View flagPopupView;
	/** Picture path the upload returned; "" when the visit has no photo. */
	private String picture = "";

	/** Place of the visit: the address in province, the latitude in city, the longitude in district. */
	GeoCoder geoCoder;
	ImageUploader2 loadingHelper;
	MessageCallback geoListener = new WorkAddMessageCallback(this);
	ResultCallback submitCallback = new WorkAddRequestCallback(this);
	Handler uploadHandler = new WorkAddResultHandler(this);
	Handler errorHandler = new WorkAddErrorHandler(this);

	/** 地图 */
	View mapLayout;
	MapController mapController;
	LocationTipOverlay locationOverlay;
	LocationData locationData;
	BDLocation lastLocation;
	private PopupOverlay popupOverlay;
	private TextView popupText;
	/** Accuracy circle, in metres, drawn around the location. */
	float defaultRange = 100;
	/** The map moves to the next fix while a location is awaited or right after the map was built. */
	boolean waitingLocation = false;
	boolean mapLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_work_add);
		customer = getIntent().getParcelableExtra("product");
		// a photo picked for another screen is not this visit's
		app.photoPath = "";
		initViews();
		initMap();
		requestLocation();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("新增客户拜访");
		resetTitle();
		titleView.setRightListener("提交", new WorkAddSubmitClickListener(this));
		customerText = (TextView) findViewById(R.id.tv_customer);
		flagText = (TextView) findViewById(R.id.tv_flag);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
		photoImage = (ImageView) findViewById(R.id.imageView);
		mapLayout = findViewById(R.id.line_map);
		if (customer != null) {
			customerText.setText(customer.getSource());
		}
		FormClickListener listener = new FormClickListener();
		findViewById(R.id.line_customer).setOnClickListener(listener);
		findViewById(R.id.line_flag).setOnClickListener(listener);
		photoImage.setOnClickListener(listener);
		initFlagPopup(listener);
	}

	/** 进度 menu: the filter popup of the visit list without its "all" entry. */
	private void initFlagPopup(View.OnClickListener listener) {
		flagPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_workflag, null);
		flagPopupView.findViewById(R.id.tv_flagALl).setVisibility(View.GONE);
		int[] ids = { R.id.tv_flag0_wu, R.id.tv_flag1_cf, R.id.tv_flag2_yx, R.id.tv_flag3_bj,
				R.id.tv_flag4_order, R.id.tv_flag5_cj, R.id.tv_flag6_zsgz };
		for (int i = 0; i < ids.length; i++) {
			TextView option = (TextView) flagPopupView.findViewById(ids[i]);
			option.setText(SonhooUtils.getStatusText(i));
			option.setTag(String.valueOf(i));
			option.setOnClickListener(listener);
		}
	}

	private void showFlagPopup(View anchor) {
		if (flagPopup == null) {
			flagPopup = new PopupWindow(flagPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			flagPopup.setTouchable(true);
			flagPopup.setTouchInterceptor(new WorkAddTouchListener(this));
			flagPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_map_home));
		}
		flagPopup.showAsDropDown(anchor);
	}

	private void initMap() {
		mapController = addMapView((FrameLayout) mapLayout, 15);
		mapView.regMapViewListener(app.mapManager, new WorkAddMapListener(this));
		locationOverlay = new LocationTipOverlay(mapView);
		mapView.getOverlays().add(locationOverlay);
		popupText = new TextView(this);
		popupText.setBackgroundColor(Color.WHITE);
		popupText.setTextColor(Color.BLACK);
		popupText.setPadding(10, 5, 10, 5);
		popupOverlay = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				popupOverlay.hidePop();
			}
		});
		// taps the map does not handle hide the popup
		MyLocationMapView.popupOverlay = popupOverlay;
		mapLoaded = true;
	}

	/** 定位: the next Baidu fix goes to WorkAddLocationListener. */
	private void requestLocation() {
		waitingLocation = true;
		app.setLocationCallback(new WorkAddLocationListener(this));
		startLocation();
	}

	/** Shows the address of the last fix above its point on the map. */
	final void showLocationPopup() {
		popupText.setText(lastLocation.getAddrStr());
		GeoPoint point = new GeoPoint((int) (1000000.0D * locationData.latitude),
				(int) (1000000.0D * locationData.longitude));
		popupOverlay.showPopup(popupText, point, 32);
	}

	/**
	 * Upload reply of the photo (ImageUploader2, upload type 2): on "1" the visit is sent with the
	 * picture path, on "0" the upload's message is shown.
	 */
	final void handleResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONObject result = object.getJSONObject("result");
			if (object.get("response_code").equals("1")) {
				picture = result.getJSONObject("images").getString("picture");
				submitWork();
			} else if (object.get("response_code").equals("0")) {
				loadingHelper.dismissDialog();
				showToast("温馨提示！", result.getString("sub_msg"));
			}
		} catch (JSONException e) {
			loadingHelper.dismissDialog();
			e.printStackTrace();
		}
	}

	/** sonhoo.customer.work.add; the reply goes to WorkAddRequestCallback. */
	final void submitWork() {
		requestHelper.sendRequest(buildWorkParams(), "https://api.shopnet.example/api/get", submitCallback);
	}

	/**
	 * uid, cid, flag and content are signed; the place and the picture are added after signing.
	 */
	public List<NameValuePair> buildWorkParams() {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", "sonhoo.customer.work.add");
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		// the customer's id is held in customerName
		pairs[4] = new BasicNameValuePair("cid", customer.getCustomerName());
		pairs[5] = new BasicNameValuePair("flag", flagValue);
		pairs[6] = new BasicNameValuePair("content", AppUtils.getTrimmedText(remarkEdit));
		List<NameValuePair> list = RequestSigner.buildSignedList(pairs);
		if (geoCoder != null) {
			list.add(new BasicNameValuePair("address", AppUtils.nullToEmpty(geoCoder.getProvince())));
			list.add(new BasicNameValuePair("latitude", geoCoder.getCity()));
			list.add(new BasicNameValuePair("longitude", geoCoder.getDistrict()));
		}
		list.add(new BasicNameValuePair("picture", picture));
		return list;
	}

	private class FormClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.line_customer) {
				// 选择客户: the customer list in work mode hands the tapped customer back
				Intent intent = new Intent(MyWorkAddActivity.this, MyCustomerMlistActivity.class);
				intent.putExtra("product_id", MyCustomerMlistActivity.modeWork);
				startActivityForResult(intent, 0);
			} else if (v.getId() == R.id.line_flag) {
				showFlagPopup(v);
			} else if (v == photoImage) {
				// upload type 2: the uploader hands its reply to geoListener
				app.pickType = 2;
				startActivity(new Intent(MyWorkAddActivity.this, DialogPicSelectActivity.class));
			} else if (v.getTag() != null) {
				flagValue = (String) v.getTag();
				flagText.setText(SonhooUtils.getStatusText(Integer.parseInt(flagValue)));
				flagPopup.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.hasExtra("product_id")) {
			customer = data.getParcelableExtra("product_id");
			customerText.setText(customer.getSource());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app.pickType == 2 && !app.photoPath.equals("")) {
			photoImage.setImageBitmap(ImageUtils.loadBitmap(app.photoPath));
		}
	}

	@Override
	protected void onDestroy() {
		MyLocationMapView.popupOverlay = null;
		super.onDestroy();
		app.photoPath = "";
	}
}

/*
 * Shows one visit. onCreate reads the Work from the "product" extra, builds the views and a hidden
 * map, then posts sonhoo.customer.work.get with WorkDetailLoadResponseHandler. The delete title
 * action leads to a dialog whose OK, seen in onPositiveButtonClicked, posts
 * sonhoo.customer.work.del with WorkDetailDeleteResponseHandler. Both requests share
 * buildWorkParams, which signs the visit id and the stored user id, and each shows the same
 * progress text while it runs. showMarker draws the visit's place on the single marker overlay.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.RequestParams;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.Work;
import com.calletra.mobile.sonhoo.ui.base.BaseMapActivity;
import com.calletra.mobile.sonhoo.ui.widget.LocationTipOverlay;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUtils;
import com.calletra.mobile.sonhoo.util.RequestSigner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户拜访详情: one visit (address, progress, time and text, photo, and the place on the map) with
 * a delete action. After a delete the caller gets RESULT_OK and removes the row.
 */
public class MyWorkDetailActivity extends BaseMapActivity {
	/** The visit as listed: id in jobTitle, customer name in startDate. */
	Work work;
	/**
	 * These fields are package-private, so the handler and listener classes of this package can
	 * reach them.
	 */
	TextView addressText;
	TextView customerText;
	TextView flagText;
	TextView remarkText;
	ImageView photoImage;
	View mapLayout;
	MapController mapController;
	private LocationTipOverlay markerOverlay;
	Handler loadHandler = new WorkDetailLoadHandler(this);
	Handler deleteHandler = new WorkDetailDeleteHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_work_detail);
		// The caller must pass the visit under "product", because buildWorkParams reads its id as
		// soon as loadDetail runs.
		work = getIntent().getParcelableExtra("product");
		// initViews must run first: it creates mapView and the marker overlay that a loaded place
		// is drawn on.
		initViews();
		loadDetail();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("客户拜访");
		resetTitle();
		titleView.setRightListener("删除", new WorkDetailDeleteClickListener(this));
		customerText = (TextView) findViewById(R.id.tv_customer);
		flagText = (TextView) findViewById(R.id.tv_flag);
		addressText = (TextView) findViewById(R.id.tv_address);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		photoImage = (ImageView) findViewById(R.id.imageView);
		mapLayout = findViewById(R.id.line_map);
		mapController = addMapView((FrameLayout) mapLayout, 15);
		// shown once the visit's place is known (WorkDetailLoadHandler)
		mapView.setVisibility(View.GONE);
		mapView.regMapViewListener(app.mapManager, new WorkDetailMapListener(this));
		markerOverlay = new LocationTipOverlay(mapView);
		// The overlay is added only once; each showMarker call replaces its data, so the map shows
		// at most one mark.
		mapView.getOverlays().add(markerOverlay);
	}

	/** Marks the place of the visit; tapping the mark tells its address. */
	final void showMarker(GeoPoint point) {
		LocationData data = new LocationData();
		// The map point stores micro-degrees, e.g. 31230000 divided by 1E6 gives 31.23 degrees.
		data.latitude = point.getLatitudeE6() / 1E6;
		data.longitude = point.getLongitudeE6() / 1E6;
		markerOverlay.setData(data);
		// The tip reads addressText as it is now, so the address must be shown before showMarker
		// is called.
		markerOverlay.setTip(addressText.getText().toString());
		mapView.refresh();
	}

	private void loadDetail() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shopnet.example/api/get", buildWorkParams("sonhoo.customer.work.get"), new WorkDetailLoadResponseHandler(this));
	}

	private void deleteWork() {
		showProgress(0, "正在加载中,请稍等...", httpClient);
		httpClient.post("https://api.shopnet.example/api/get", buildWorkParams("sonhoo.customer.work.del"), new WorkDetailDeleteResponseHandler(this));
	}

	/** The call method (sonhoo.customer.work.get or .del) for this visit. */
	public RequestParams buildWorkParams(String method) {
		NameValuePair[] pairs = new NameValuePair[20];
		pairs[0] = new BasicNameValuePair("method", method);
		String timestamp = AppUtils.getCurrentTime();
		pairs[1] = new BasicNameValuePair("appid", "YOUR_APP_ID");
		pairs[2] = new BasicNameValuePair("timestamp", timestamp);
		pairs[3] = new BasicNameValuePair("id", "" + work.getJobTitle());
		pairs[4] = new BasicNameValuePair("uid", ImageUtils.getPref(this, "uid"));
		return RequestSigner.buildSignedParams(pairs);
	}

	/** REQUEST_CODE_OK_CANCEL: OK of "删除记录" (WorkDetailDeleteClickListener). */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// super runs first; only the OK/cancel dialog's code starts the delete, and other request
		// codes are left to the base class.
		super.onPositiveButtonClicked(requestCode);
		if (requestCode == REQUEST_CODE_OK_CANCEL) {
			deleteWork();
		}
	}
}

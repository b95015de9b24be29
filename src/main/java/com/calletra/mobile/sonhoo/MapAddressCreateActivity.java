package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calletra.mobile.sonhoo.callback.LocationCallback;
import com.calletra.mobile.sonhoo.model.GeoLocation;
import com.calletra.mobile.sonhoo.ui.base.BaseMapActivity;
import com.calletra.mobile.sonhoo.ui.widget.LocationTipOverlay;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;

/**
 * 地图定位客户: the map around the current location, where the street address of a customer is
 * typed and looked up with the Baidu geocoder. The found point and address are left in
 * app.location for the customer form (GeocodeSearchListener), which reads them when it resumes.
 */
public class MapAddressCreateActivity extends BaseMapActivity {
	EditText addressEdit;
	private TextView regionText;
	/** Province, city and district of the current location; the address is looked up in cityCode. */
	String provinceCode = "";
	String cityCode = "";
	String districtCode = "";
	MKSearch mkSearch;
	/** The picked position, handed over through app.location. */
	GeoLocation currentLocation = new GeoLocation();
	private MapController mapController;
	private LocationTipOverlay locationOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_address_create);
		initViews();
		mkSearch = new MKSearch();
		mkSearch.init(app.mapManager, new GeocodeSearchListener(this));
		app.setLocationCallback(new RegionLocationCallback());
		startLocation();
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("地图定位");
		resetTitle();
		titleView.setRightListener("确定", new AddressSearchClickListener(this));
		addressEdit = (EditText) findViewById(R.id.et_address);
		regionText = (TextView) findViewById(R.id.tv_region);
		mapController = addMapView((FrameLayout) findViewById(R.id.line_map), 14);
		locationOverlay = new LocationTipOverlay(mapView);
		mapView.getOverlays().add(locationOverlay);
	}

	/**
	 * 当前位置: the region the address is searched in, and the map centred on the fix.
	 */
	private class RegionLocationCallback implements LocationCallback {
		@Override
		public void onLocation(BDLocation location) {
			if (isFinishing()) {
				return;
			}
			provinceCode = AppUtils.nullToEmpty(location.getProvince());
			cityCode = AppUtils.nullToEmpty(location.getCity());
			districtCode = AppUtils.nullToEmpty(location.getDistrict());
			regionText.setText(provinceCode + cityCode + districtCode);
			LocationData locationData = new LocationData();
			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();
			locationData.direction = location.getDerect();
			locationOverlay.setData(locationData);
			locationOverlay.setTip(location.getAddrStr());
			mapView.refresh();
			mapController.animateTo(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)));
		}
	}
}

/*
 * Receives the map SDK's search callbacks for the address-creation screen and acts only on address
 * results; every other callback is empty. A nonzero error shows the error number and stops. A type
 * 0 result fills the activity's currentLocation from the region codes, the typed text and the
 * returned point, publishes it to app.location and closes the screen. A type 1 result only shows
 * the returned address string.
 */
package com.calletra.mobile.sonhoo;

import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

class GeocodeSearchListener implements MKSearchListener {
	final MapAddressCreateActivity activity;

	GeocodeSearchListener(MapAddressCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// Runs before the error check, so the loading indicator clears on failure too.
		this.activity.hideLoading();
		if (error != 0) {
			String str = String.format("错误号：%d", error);
			Toast.makeText(this.activity, str, Toast.LENGTH_LONG).show();
			return;
		}
		if (result.type == 0) {
			// Coordinates come as integer microdegrees, so dividing by 1E6 gives degrees; for
			// example 39915000 becomes 39.915.
			String strInfo = String.format("纬度：%f 经度：%f", result.geoPt.getLatitudeE6() / 1E6,
					result.geoPt.getLongitudeE6() / 1E6);
			Toast.makeText(this.activity, strInfo, Toast.LENGTH_LONG).show();

			// The stored address is the province, city and district codes joined directly to the
			// typed text, with no separator between them.
			this.activity.currentLocation.setAddress(this.activity.provinceCode
					+ this.activity.cityCode + this.activity.districtCode
					+ this.activity.addressEdit.getText().toString());
			this.activity.currentLocation.setLatitude(result.geoPt
					.getLatitudeE6() / 1E6);
			this.activity.currentLocation.setLongitude(result.geoPt
					.getLongitudeE6() / 1E6);

			// Assigned before finish(), so app already holds the location when the screen
			// closes.
			this.activity.app.location = this.activity.currentLocation;

			this.activity.finish();
		}
		if (result.type == 1) {
			String strInfo = result.strAddr;
			Toast.makeText(this.activity, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

	}
}

package com.calletra.mobile.sonhoo.ui.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapController;
import com.calletra.mobile.sonhoo.ui.widget.MyLocationMapView;

/**
 * A screen with a Baidu map in one of its layouts: addMapView builds the map, and the map follows
 * the screen's resume, pause and destroy.
 */
public class BaseMapActivity extends BaseSonhooActivity {
	public MyLocationMapView mapView;

	/**
	 * Fills mapLayout with a new clickable map at the given zoom level and returns its controller.
	 */
	protected MapController addMapView(FrameLayout mapLayout, int zoom) {
		mapView = new MyLocationMapView(this);
		mapLayout.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		MapController mapController = mapView.getController();
		mapController.setZoom(zoom);
		mapController.enableClick(true);
		return mapController;
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}

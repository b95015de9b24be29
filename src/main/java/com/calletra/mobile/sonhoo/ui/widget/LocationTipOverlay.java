/*
 * Location overlay that answers a tap on the user's position by showing a long toast with the
 * stored address text.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;

public class LocationTipOverlay extends MyLocationOverlay {

	public LocationTipOverlay(MapView mapView) {
		super(mapView);
	}
	String tip; //地址

	public void setTip(String tip) {
		this.tip = tip;
	}
	
	
    @Override
    protected boolean dispatchTap() {
    	// Uses the application context; if setTip was never called, the text reads 我在null.
    	Toast.makeText(SonhooApplication.getInstance().getApplicationContext(), "我在"+tip, Toast.LENGTH_LONG).show();  	
    	return true;
    }
	
}

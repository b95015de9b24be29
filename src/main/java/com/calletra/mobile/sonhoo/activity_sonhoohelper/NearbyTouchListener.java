/*
 * Touch listener that returns false for every event, so it never consumes a touch and the view's
 * own handling still runs.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.view.MotionEvent;
import android.view.View;

class NearbyTouchListener implements android.view.View.OnTouchListener {

	final NearbyListActivity activity;

	NearbyTouchListener(NearbyListActivity nearbyListActivity) {
		activity = nearbyListActivity;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return false;
	}
}

/*
 * Map view events for the work detail screen. Tapping a POI toasts its label and animates to it,
 * and finishing the map load toasts a fixed message. The other callbacks only satisfy
 * MKMapViewListener.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

class WorkDetailMapListener
  implements MKMapViewListener
{
	WorkDetailMapListener(MyWorkDetailActivity workDetailActivity)
	{
		this.workDetailActivity = workDetailActivity;
	}


	public void onClickMapPoi(MapPoi paramMapPoi)
{
	// Same as the add screen, but it drives mapController. A null POI is ignored and the toast
	// uses LENGTH_SHORT.
	if (paramMapPoi != null)
    {
		String strInfo = paramMapPoi.strText;
		Toast.makeText(this.workDetailActivity, strInfo, Toast.LENGTH_SHORT).show();
		this.workDetailActivity.mapController.animateTo(paramMapPoi.geoPt);
	}
}

	/**
	 * Intentionally empty; snapshots, animation ends and moves need no handling on this screen.
	 */
	public void onGetCurrentMap(Bitmap paramBitmap)
	{

	}

	public void onMapAnimationFinish()
	{

	}

	public void onMapLoadFinish()
	{
		// Fires on each map load completion, so the toast can repeat if the map reloads.
		Toast.makeText(this.workDetailActivity, "地图加载完成", Toast.LENGTH_SHORT).show();
	}

	public void onMapMoveFinish()
	{

	}

	final MyWorkDetailActivity workDetailActivity;
}

/*
 * Map view events for the work-add screen. Tapping a POI toasts its label and animates to it.
 * Finishing the map load toasts a fixed message. The other callbacks exist only to satisfy
 * MKMapViewListener and do nothing.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

class WorkAddMapListener
implements MKMapViewListener
{WorkAddMapListener(MyWorkAddActivity paramWorkAddActivity)
{
this.workAddActivity = paramWorkAddActivity;
}

public void onClickMapPoi(MapPoi paramMapPoi)
{
	// Null POI taps are ignored. Otherwise the label is toasted and the map animates to the point.
	if (paramMapPoi != null)
    {
		String strInfo = paramMapPoi.strText;
		Toast.makeText(this.workAddActivity, strInfo, Toast.LENGTH_SHORT).show();
		this.workAddActivity.mapController.animateTo(paramMapPoi.geoPt);
	}
}

public void onGetCurrentMap(Bitmap paramBitmap)
{

}

public void onMapAnimationFinish()
{

}

/**
 * Runs whenever the map reports load completion, so the toast can appear more than once if the map
 * reloads.
 */
public void onMapLoadFinish()
{
	Toast.makeText(this.workAddActivity, "地图加载完成", Toast.LENGTH_SHORT).show();
}

public void onMapMoveFinish()
{

}

/**
 * Supplies the toast context and mapController.
 */
final MyWorkAddActivity workAddActivity;
}

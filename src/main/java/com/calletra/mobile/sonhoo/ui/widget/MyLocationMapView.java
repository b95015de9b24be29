/*
 * Map view that hides a shared popup overlay when the map itself leaves a touch release unhandled.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

public class MyLocationMapView extends MapView {


	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context) {
		super(context);
	}

	/**
	 * 地图未处理的抬起事件会隐藏弹出层，事件总是被消费
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event))
			if (popupOverlay != null && event.getAction()==MotionEvent.ACTION_UP)
				popupOverlay.hidePop();

		return true;
	}
	

	/**
	 * Static, so every instance shares one popup; it is assigned from outside, and while it is
	 * null onTouchEvent hides nothing.
	 */
	public static PopupOverlay popupOverlay = null;
}

/*
 * ViewPager whose touch interception catches IllegalArgumentException from the superclass, prints
 * the stack trace and returns false, so that event is not intercepted.
 */
package com.calletra.mobile.sonhoo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {


	public PhotoViewPager(Context context) {
		super(context);

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean x = false;
		try {
			x = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return x;
	}

}

/*
 * Touch listener that never consumes events: returning false lets the view's normal touch handling
 * continue.
 */
package com.calletra.mobile.sonhoo;

import android.view.MotionEvent;
import android.view.View;

class MatchCompanyTouchListener	implements	View.OnTouchListener
{
	final TuijianBuyMatchCompanyList activity;
	
	MatchCompanyTouchListener(TuijianBuyMatchCompanyList list)
	{
		super();
		activity = list;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return false;
	}
}

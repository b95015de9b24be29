/*
 * Shows the splash layout, then after a 3000 ms delay runs a SplashNavigator built with this
 * activity through a new Handler.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.os.Handler;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;

/**
 * Description: 启动屏
 */
public class ScreenSplash extends BaseSonhooActivity {

	private void initApp() {

		new Handler().postDelayed(new SplashNavigator(this), 3000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensplash);
		initApp();
	}

}

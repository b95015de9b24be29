/*
 * Chooses the screen that follows the splash: on first run it stores the CFirstPlay flag and opens
 * the what's-new pages, otherwise it opens the main tabs; the splash finishes either way.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;

import com.calletra.mobile.sonhoo.util.ImageUtils;

class SplashNavigator implements Runnable {
	final ScreenSplash splash;

	SplashNavigator(ScreenSplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		// 是否首次运行
		if (ImageUtils.getPref(this.splash, "CFirstPlay").equals("")) {
			// The flag is written before navigating, so later launches read a non-empty value and
			// go straight to the main tabs.
			ImageUtils.putPref(this.splash, "CFirstPlay", "1");

			Intent t = new Intent(this.splash, WhatsnewPagesA.class);
			this.splash.startActivity(t);
			this.splash.finish();
		} else {
			Intent i = new Intent(this.splash, MainTabActivity.class);
			this.splash.startActivity(i);
			this.splash.finish();
		}
	}
}

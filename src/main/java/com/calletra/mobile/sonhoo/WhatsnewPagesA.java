/*
 * Runs a six-page intro screen: prebuilt page views sit in a ViewPager, a row of dot indicators
 * mirrors the selected page, and the button on the last page gets WhatsnewNextClickListener.
 * onCreate inflates the pages, builds one dot per page with the first shown focused, sets the root
 * layout, then attaches the adapter and page listener.
 */
package com.calletra.mobile.sonhoo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class WhatsnewPagesA extends Activity {
	private ViewPager guidePager;
	private ArrayList<View> pageViews;

	private ImageView indicatorView;
	private ImageView[] indicators;
	private ViewGroup pointsContainer;
	private ViewGroup rootLayout;

	private Button startButton;

	private void initStartButton() {
		startButton.setOnClickListener(new WhatsnewNextClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.viewpager01, null));
		pageViews.add(inflater.inflate(R.layout.viewpager02, null));
		pageViews.add(inflater.inflate(R.layout.viewpager03, null));
		pageViews.add(inflater.inflate(R.layout.viewpager04, null));
		pageViews.add(inflater.inflate(R.layout.viewpager05, null));
		pageViews.add(inflater.inflate(R.layout.viewpager06, null));

		// The start button lives in the sixth page, index 5.
		startButton = (Button) pageViews.get(5).findViewById(R.id.bt_start);
		indicators = new ImageView[pageViews.size()];

		rootLayout = (ViewGroup) inflater.inflate(R.layout.viewpagers, null);
		guidePager = (ViewPager) rootLayout.findViewById(R.id.guidePagers);
		pointsContainer = (ViewGroup) rootLayout.findViewById(R.id.viewPoints);

		// With six pages this adds six 20 by 20 dots with 5 px side padding, only dot 0 focused.
		for (int i = 0; i < pageViews.size(); i++) {
			indicatorView = new ImageView(this);
			indicatorView.setLayoutParams(new LayoutParams(20, 20));
			indicatorView.setPadding(5, 0, 5, 0);
			indicators[i] = indicatorView;
			if (i == 0) {
				indicators[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
			} else {
				indicators[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
			}
			pointsContainer.addView(indicators[i]);
		}

		// rootLayout already holds the pager and the filled dot row when it becomes the content
		// view.
		setContentView(rootLayout);
		// 设置Adapter
		guidePager.setAdapter(new WhatsnewPagerAdapter());
		guidePager.setOnPageChangeListener(new WhatsnewPageChangeListener());
		initStartButton();
	}

	/**
	 * Serves the same six View objects each time: instantiating adds the page to the pager and
	 * returns the View itself, so isViewFromObject compares by identity; destroying removes it.
	 */
	class WhatsnewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	class WhatsnewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is first set focused and all but the selected one are then reset, leaving
			// just one focused; e.g. position 2 leaves dot 2 focused.
			for (int i = 0; i < indicators.length; i++) {
				indicators[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));

				if (position != i) {
					indicators[i].setImageDrawable(getResources().getDrawable(
							R.drawable.page_indicator_unfocused));
				}
			}
		}
	}
}

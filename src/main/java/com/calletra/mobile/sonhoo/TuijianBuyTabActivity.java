/*
 * Shows three buy-list pages in a ViewPager, each a TuijianBuyListFragment with its own flag, with
 * tab labels above and a cursor image that slides under the selected tab. onCreate builds the
 * pages and adapter, measures the screen to size the cursor step, attaches the page listener and
 * tab click listeners, then sets the title's back action. The second and third pages call
 * initResources only when first selected while their dataLoaded is still false.
 */
package com.calletra.mobile.sonhoo;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.TuijianBuyListFragment;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TuijianBuyTabActivity extends BaseSonhooActivity {
	TextView tabFlag1, tabFlag2, tabFlag3;
	ViewPager viewPager;

	private List<Fragment> fragments;
	TuijianBuyListFragment firstListFragment, secondListFragment,
			thirdListFragment;
	private ImageView cursor;// 动画图片
	private int cursorOffset = 0;// 动画图片偏移量
	private int currentPage = 0;// 当前页卡编号
	private int cursorWidth;

	private TitleView titleView4;

	private void initApp() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabFlag1 = (TextView) findViewById(R.id.tv_flag1);
		tabFlag2 = (TextView) findViewById(R.id.tv_flag2);
		tabFlag3 = (TextView) findViewById(R.id.tv_flag3);
		titleView4 = (TitleView) findViewById(R.id.title);
		initFragments();
	}

	private void initTitle() {
		titleView4.setLeftListener("", new TuijianBuyTabBackListener(this));
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		firstListFragment = new TuijianBuyListFragment();
		// Flags "1", "0" and "-1" go to pages 0, 1 and 2, matching the order they are added to
		// fragments below.
		firstListFragment.flag = "1";
		secondListFragment = new TuijianBuyListFragment();
		secondListFragment.flag = "0";
		thirdListFragment = new TuijianBuyListFragment();
		thirdListFragment.flag = "-1";

		fragments.add(firstListFragment);
		fragments.add(secondListFragment);
		fragments.add(thirdListFragment);

		// The adapter serves these same instances, so onPageSelected can reach pages 1 and 2
		// through the fields.
		viewPager.setAdapter(new TuijianBuyPagerAdapter(
				getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		// This listener copies cursorOffset while it is still 0; initListeners replaces it after
		// initCursor has set the real value.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.roller_message).getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Cursor step is one third of the screen width, e.g. 1080 px wide gives 360, so pages 1
		// and 2 sit at 360 and 720.
		cursorOffset = screenWidth / 3;
		Matrix matrix = new Matrix();
		// A zero translation gives an identity matrix, placing the cursor image unshifted at its
		// start.
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initListeners() {
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tabFlag1.setOnClickListener(new TuijianBuyTabFirstClickListener(this));
		tabFlag2.setOnClickListener(new TuijianBuyTabSecondClickListener(this));
		tabFlag3.setOnClickListener(new TuijianBuyTabThirdClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_buy_tab);
		initApp();
		initCursor();
		initListeners();
		initTitle();
		titleView4.setTitle("我的求购列表");
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied once at construction, so these only hold real distances when the listener is
		 * created after initCursor.
		 */
		int cursorOffsetOne = cursorOffset;
		int cursorOffsetTwo = 2 * cursorOffset;
		int cursorOffsetThree = 3 * cursorOffset;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Each case uses fixed start points rather than the cursor's current spot: with a 360
			// px step, selecting page 2 slides from 360 to 720, and page 0 sets a zero translation
			// that puts the cursor back at the left.
			switch (position) {
			case 0:
				animation = new TranslateAnimation(0f, 0f, 0f, 0f);
				break;
			case 1:
				// initResources runs only the first time the page is selected while dataLoaded is
				// still false.
				if (!secondListFragment.dataLoaded) {
					secondListFragment.initResources();
				}
				animation = new TranslateAnimation(0, cursorOffsetOne, 0f, 0f);
				break;
			case 2:
				if (!thirdListFragment.dataLoaded) {
					thirdListFragment.initResources();
				}
				animation = new TranslateAnimation(cursorOffsetOne,
						cursorOffsetTwo, 0f, 0f);
				break;
			case 3:
				animation = new TranslateAnimation(cursorOffsetTwo,
						cursorOffsetThree, 0f, 0f);
				break;
			}

			// 页卡切换
			currentPage = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	/**
	 * Hands out the prebuilt fragments by index; the count follows the fragments list, three here.
	 */
	private class TuijianBuyPagerAdapter extends FragmentStatePagerAdapter {
		public TuijianBuyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

	}
}

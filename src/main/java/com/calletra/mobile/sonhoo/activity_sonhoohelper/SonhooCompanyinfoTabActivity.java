/*
 * Hosts three fragments in a ViewPager under a title bar, with a cursor image below three tab
 * labels that slides to the selected tab. onCreate sets the layout and then runs setup in a fixed
 * order: views and pager, cursor width and offset, listeners, title bar. The pager adapter and the
 * page listener share fragmentList and the three fragment fields, and instantiateItem keeps them
 * pointing at the fragments the pager actually shows. Selecting a page animates the cursor and
 * calls a method on that page's fragment.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.Fragment.CompanyInfo1Fragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyInfo2Fragment;
import com.calletra.mobile.sonhoo.Fragment.CompanyInfo3Fragment;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SonhooCompanyinfoTabActivity extends BaseSonhooActivity {
	private TitleView companyTitleView;
	ViewPager viewPager;
	private List<Fragment> fragmentList; // Fragment集合
	TextView tvCompanyInfo1;// 顶部导航文本
	TextView tvCompanyInfo2;// 顶部导航文本
	TextView tvCompanyInfo3;// 顶部导航文本
	CompanyInfo1Fragment companyInfo1Fragment;// 第一个Fragment
	CompanyInfo2Fragment companyInfo2Fragment;// 第二个Fragment
	CompanyInfo3Fragment companyInfo3Fragment;// 第三个Fragment
	private ImageView cursorView;// 游标条图像View
	/**
	 * Horizontal distance between adjacent tab positions, one third of the screen width; it stays
	 * 0 until initCursor runs.
	 */
	private int cursorOffset = 0;// 移动相关常量
	private int cursorWidth;// 游标条图像宽度
	/**
	 * Last selected page, written in onPageSelected.
	 */
	int currentIndex = 0;// 初始化索引
	
	
	private void initApp() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvCompanyInfo1 = (TextView) findViewById(R.id.tv_company_info1);
		tvCompanyInfo2 = (TextView) findViewById(R.id.tv_company_info2);
		tvCompanyInfo3 = (TextView) findViewById(R.id.tv_company_info3);
		companyTitleView = (TitleView) this.findViewById(R.id.title);
		initViewPager();
	}
	
	private void initTitleBar() {
		this.companyTitleView.setLeftListener("", new CompanyInfoTabBackListener(this));
		this.companyTitleView.setRightListener("提交", new CompanyTabActionListener(this));
	}

	/**
	 * Fills fragmentList in page order 0 to 2 before setting the adapter, because getItem and
	 * getCount read that list.
	 */
	private void initViewPager() {
		fragmentList = new ArrayList<Fragment>();// 创建Fragment集合

		companyInfo1Fragment = new CompanyInfo1Fragment();
		companyInfo2Fragment = new CompanyInfo2Fragment();
		companyInfo3Fragment = new CompanyInfo3Fragment();

		fragmentList.add(companyInfo1Fragment);// 将Fragment加入Fragment集合
		fragmentList.add(companyInfo2Fragment);// 将Fragment加入Fragment集合
		fragmentList.add(companyInfo3Fragment);// 将Fragment加入Fragment集合

		viewPager.setAdapter(new FragmentPagerAdapterImpl(
				getSupportFragmentManager()));
		viewPager.setCurrentItem(0);// 将ViewPager设置到第一个
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置监听器
	}

	/**
	 * Reads the cursor drawable's pixel width and the screen width, and sets cursorOffset to a
	 * third of the screen.
	 */
	private void initCursor() {
		cursorView = (ImageView) findViewById(R.id.cursor);
		// 获得图片信息
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.roller_message).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();// 获得显示模式的信息
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;// 屏幕分辨率宽度
		int offset = screenW / 3;// 分成3份，每份位screenW/3
		// Integer division throughout. For example, screenW 1080 gives 360 px of travel per tab step.
		cursorOffset = offset;// 移动常量初始化
		// 移动的初始位置
		Matrix matrix = new Matrix();// 创建一个Matrix对象
		matrix.postTranslate(0, 0);// 设置初始的偏移量x，y(游标条左边缘的坐标）
		cursorView.setImageMatrix(matrix);// 设置图片矩阵
	}

	/**
	 * Builds the page listener again after initCursor so its one/two/three fields copy the real
	 * cursorOffset; the one installed in initViewPager was built while cursorOffset was still 0.
	 */
	private void initListeners() {
		// 添加ViewPager切换层
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		tvCompanyInfo1.setOnClickListener(new CompanyTabFirstListener(this));
		tvCompanyInfo2.setOnClickListener(new CompanyTabSecondListener(this));
		tvCompanyInfo3.setOnClickListener(new CompanyTabThirdListener(this));
	}

	/**
	 * Order matters: initApp needs the layout, initCursor must run before initListeners so the
	 * listener sees the offset, and initTitleBar needs the companyTitleView found in initApp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		this.setContentView(R.layout.activity_sonhoo_company_tab);

		initApp();// 初始化
		initCursor();// 初始化游标条
		initListeners();// 初始化监听器
		initTitleBar();
		this.companyTitleView.setTitle("企业资料");
	}

	// 定义FragmentPagerAdapterImpl适配器
	private class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
		public FragmentPagerAdapterImpl(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter's own instantiateItem reuses a fragment the FragmentManager
			// already holds under this page's tag, such as after the activity is recreated, and
			// calls getItem only otherwise. Storing the result back keeps fragmentList and the
			// typed fields on the fragments actually displayed.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentList.set(position, fragment);
			if (position == 0) {
				companyInfo1Fragment = (CompanyInfo1Fragment) fragment;
			} else if (position == 1) {
				companyInfo2Fragment = (CompanyInfo2Fragment) fragment;
			} else if (position == 2) {
				companyInfo3Fragment = (CompanyInfo3Fragment) fragment;
			}
			return fragment;
		}
		

		@Override
		public int getCount() {
			// Three pages, the size of the list filled in initViewPager; set() in instantiateItem
			// replaces entries without changing the size.
			return fragmentList.size();
		}
	}

	// ViewPager 滑动监听器
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These copy cursorOffset once at construction, so later changes to it do not reach an
		 * existing listener.
		 */
		int one = cursorOffset;// 页卡1 -> 页卡2 偏移量
		int two = cursorOffset * 2;// 页卡1 -> 页卡3 偏移量
		int three = cursorOffset * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {// 页卡切换后
			Animation animation = null;
			// Each case slides the cursor from the previous tab's x to the selected tab's x, where
			// x is cursorOffset times position; with cursorOffset 360, selecting page 2 animates
			// from 360 to 720. Page 0 is a zero-length translate at x 0. Pages 0 to 2 also call a
			// method on their own fragment (loadCompanyInfo, initResources or requestInfo).
			switch (position) {
			case 0:// 当前页卡编号
				animation = new TranslateAnimation(0, 0, 0, 0);// 平移动画
				companyInfo1Fragment.loadCompanyInfo();	
				break;
			case 1:
				companyInfo2Fragment.initResources();	
				animation = new TranslateAnimation(0, one, 0, 0);
				break;
			case 2:
				companyInfo3Fragment.requestInfo();
				animation = new TranslateAnimation(one, two, 0, 0);
				break;
			case 3:
				animation = new TranslateAnimation(two, three, 0, 0);
				break;
			}

			currentIndex = position;
			// Keeps the cursor at its end position after the 300 ms slide instead of snapping back
			// to its layout position.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursorView.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

/*
 * Shows two inquiry lists as pages of a ViewPager. A LocalActivityManager starts
 * SonhooMessageListActivity as "A" and SonhooMessageUserListActivity as "B", and each one's decor
 * view becomes a page. Tapping either header text view selects its page, and each page change
 * slides a cursor image sideways by a TranslateAnimation. onCreate must measure the cursor and
 * dispatch create to the manager before setupViewPager starts the children. The lifecycle
 * overrides pass resume, pause, stop and destroy on to the children.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SonhooMessageTabActivity extends BaseSonhooActivity {
	Context context = null;
	LocalActivityManager manager = null;
	ViewPager pViewPager = null;
	ImageView imageView;
	TextView view1, view2;
	TabHost tabHost = null;
	/**
	 * Left margin, in pixels, that centres the cursor bitmap inside one half of the screen width.
	 */
	private int offset = 0;
	/**
	 * Index of the page the cursor now rests under; onPageSelected reads it to choose where the
	 * animation starts.
	 */
	private int currIndex = 0;
	private int bmpW;

	private View startTab(String id, Intent intent) {
		// The child activity's window root view becomes a page that this screen lays out itself.
		return manager.startActivity(id, intent).getDecorView();
	}

	private void InitTextView() {
		this.view1 = ((TextView) findViewById(R.id.tv_message1));
		this.view2 = ((TextView) findViewById(R.id.tv_message2));
		this.view1.setOnClickListener(new SonhooMessageTabActivity.TabClickListener(0));
		this.view2.setOnClickListener(new SonhooMessageTabActivity.TabClickListener(1));
	};
	/**
	  * 初始化ViewPager页
	  */
	private void setupViewPager() {
	  pViewPager = ((ViewPager) findViewById(R.id.viewpage));
	  // The order of insertion fixes the page indexes: "A" is page 0 and "B" is page 1, matching
	  // the TabClickListener indexes 0 and 1.
	  ArrayList localArrayList = new ArrayList();
	  localArrayList.add(startTab("A", new Intent(this.context, SonhooMessageListActivity.class)));
	  localArrayList.add(startTab("B", new Intent(this.context, SonhooMessageUserListActivity.class)));
	  this.pViewPager.setAdapter(new MyPagerAdapter(localArrayList));
	  this.pViewPager.setCurrentItem(0);
	  this.pViewPager.setOnPageChangeListener(new SonhooMessageTabActivity.MyOnPageChangeListener());
	}
	/**
	 * 初始化指针
	 */
	private void initCursor() {
	  this.imageView = ((ImageView) findViewById(R.id.cursor));
	  // The drawable is decoded only to read its width; the bitmap itself is not kept.
	  this.bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.roller_message).getWidth();
	  DisplayMetrics localDisplayMetrics = new DisplayMetrics();
	  getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
	  // For example, a 720 px wide screen with a 100 px cursor gives (360 - 100) / 2 = 130, so the
	  // cursor starts 130 px from the left edge.
	  this.offset = ((localDisplayMetrics.widthPixels / 2 - this.bmpW) / 2);
	  Matrix localMatrix = new Matrix();
	  localMatrix.postTranslate(this.offset, 0.0F);
	  this.imageView.setImageMatrix(localMatrix);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These are computed when the listener is built in setupViewPager, so initCursor must
		 * already have set offset and bmpW. With offset 130 and bmpW 100, firstOffset is 360 (half
		 * the screen) and secondOffset is 720.
		 */
		int firstOffset = SonhooMessageTabActivity.this.offset * 2 + SonhooMessageTabActivity.this.bmpW,
				secondOffset = this.firstOffset * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int paramInt) {
			TranslateAnimation localTranslateAnimation = null;
			// The animation runs from the cursor's position for currIndex to the position for the
			// newly selected page.
			switch (paramInt) {
			case 0:
				if (SonhooMessageTabActivity.this.currIndex == 1) {
					localTranslateAnimation = new TranslateAnimation(this.firstOffset, 0.0F, 0.0F, 0.0F);
					break;
				} 
				if (SonhooMessageTabActivity.this.currIndex == 2) {
					localTranslateAnimation = new TranslateAnimation(this.secondOffset, 0.0F, 0.0F, 0.0F);
				}
				break;
			case 1:
				if (SonhooMessageTabActivity.this.currIndex == 0) {
					localTranslateAnimation = new TranslateAnimation(SonhooMessageTabActivity.this.offset,
							this.firstOffset, 0.0F, 0.0F);
					break;
				} 
				if (SonhooMessageTabActivity.this.currIndex == 2) {
					localTranslateAnimation = new TranslateAnimation(this.secondOffset, this.firstOffset, 0.0F, 0.0F);
				}
				break;
			case 2:
				if (SonhooMessageTabActivity.this.currIndex == 0) {
					localTranslateAnimation = new TranslateAnimation(SonhooMessageTabActivity.this.offset,
							this.secondOffset, 0.0F, 0.0F);
					break;
				} 
				if (SonhooMessageTabActivity.this.currIndex == 1) {
					localTranslateAnimation = new TranslateAnimation(this.firstOffset, this.secondOffset, 0.0F, 0.0F);
				}
				break;
			default:
				break;
			}
			// Updated only after the animation is chosen, so the next selection starts from this
			// page.
			SonhooMessageTabActivity.this.currIndex = paramInt;
			// Fill-after keeps the cursor at its end position once the 300 ms slide is over,
			// instead of letting it snap back.
			localTranslateAnimation.setFillAfter(true);
			localTranslateAnimation.setDuration(300L);
			imageView.startAnimation(localTranslateAnimation);
		}
	}
	
	/**
	 * Holds the prebuilt page views. Each view is used as its own key, so isViewFromObject is an
	 * identity check. destroyItem removes a view from the pager but keeps it in the list, so it
	 * can be added back later.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		List<View> views = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> vs) {
			this.views = vs;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(this.views.get(position));
		}

		@Override
		public int getCount() {
			return this.views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(this.views.get(position));
			return this.views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int paramInt) {
			this.index = paramInt;
		}

		@Override
		public void onClick(View paramView) {
			// setCurrentItem leads to onPageSelected, which moves the cursor.
			SonhooMessageTabActivity.this.pViewPager.setCurrentItem(this.index);
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_sonhoo_message);
		this.context = this;
		this.manager = new LocalActivityManager(this, true);
		// Must come before setupViewPager, which starts the child activities through this manager.
		this.manager.dispatchCreate(b);
		// initCursor runs before setupViewPager, because the page-change listener reads offset and
		// bmpW when it is constructed.
		this.initCursor();
		this.InitTextView();
		this.setupViewPager();
		this.titleView = ((TitleView) findViewById(R.id.title));
		this.titleView.setTitle("询盘");
		resetTitle();
		// 编辑/确定 shows and hides the delete buttons of the received inquiries (page "A"), as the
		// product and address lists do with their title button.
		this.titleView.setRightListener("编辑", new TitleView.OnRightClickListener() {
			@Override
			public void onRightClick(View v) {
				// "A" is the id used for SonhooMessageListActivity in setupViewPager, which is
				// what makes this cast hold. The title reads "确定" while toggleDeleteMode returns
				// true, and "编辑" otherwise.
				SonhooMessageListActivity list = (SonhooMessageListActivity) manager.getActivity("A");
				titleView.setRightText(list.toggleDeleteMode() ? "确定" : "编辑");
			}
		});
	}

	// The tab activities follow this screen: resumed, paused, stopped and destroyed with it.
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the children whether this pause is part of finishing.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}

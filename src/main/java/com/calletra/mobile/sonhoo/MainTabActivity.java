package com.calletra.mobile.sonhoo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.BuyFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.CartFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.MyshopFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.MyshopProductListFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.NewAmountFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SearchFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.Sonhoo2Fragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SonhooFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.SupplyFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;
import com.calletra.mobile.sonhoo.Fragment.LeftSlidingMenuFragment;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;

/**
 * Main screen. The content area shows one side-menu screen at a time; the side menu
 * (LeftSlidingMenuFragment) is a container shown over the content and hidden again once an item is
 * chosen. Screens already shown stay added and are switched with setMenuVisibility, which each of
 * them overrides to show or hide its own view.
 */
public class MainTabActivity extends BaseSonhooActivity implements
		LeftSlidingMenuFragment.SlidingMenuCallback {

	private static final String CONTENT_TAG = "content";
	/**
	 * Menu positions 0 to 7 (R.array.sliper_list_item_strings1), the top area (8), then the items
	 * of the action group (R.array.sliper_list_item_action_strings).
	 */
	private static final int TOP_POSITION = 8;
	private static final int CONTENT_COUNT = 10;

	private View menuFrame;
	private int currentPosition = -1;
	private boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One content container and, over it, the menu container (hidden until toggled).
		FrameLayout rootLayout = new FrameLayout(this);
		FrameLayout contentFrame = new FrameLayout(this);
		contentFrame.setId(R.id.content_frame);
		rootLayout.addView(contentFrame, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.menu_frame);
		menuFrame.setBackgroundColor(Color.WHITE);
		menuFrame.setClickable(true);
		menuFrame.setVisibility(View.GONE);
		rootLayout.addView(menuFrame, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		setContentView(rootLayout);
		restored = savedInstanceState != null;

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentById(R.id.menu_frame) == null) {
			fragmentManager.beginTransaction()
					.add(R.id.menu_frame, new LeftSlidingMenuFragment()).commit();
		}
		if (!restored) {
			showContent(app.getCurrentTab());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Screens restored by the fragment manager get their views only now (CartFragment's
		// setMenuVisibility needs its view), so the switch waits until here.
		if (restored) {
			restored = false;
			showContent(app.getCurrentTab());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen may have chosen the tab to come back to (app.setCurrentTab).
		if (app.getCurrentTab() != currentPosition) {
			showContent(app.getCurrentTab());
		}
	}

	/**
	 * Positions follow the menu icons set in LeftSlidingMenuFragment.loadResources; the top area
	 * (avatar and name) passes itemTitles.length.
	 */
	private Fragment createContentFragment(int position) {
		switch (position) {
		case 0:
			return new MyshopFragment();
		case 1:
			return new TuijianFragment();
		case 2:
			return new SupplyFragment();
		case 3:
			return new BuyFragment();
		case 4:
			return new SearchFragment();
		case 5:
			return new CartFragment();
		case 6:
			return new Sonhoo2Fragment();
		case 7:
			return new NewAmountFragment();
		case 9:
			return new MyshopProductListFragment();
		default:
			return new SonhooFragment();
		}
	}

	private void showContent(int position) {
		if (position < 0 || position >= CONTENT_COUNT) {
			position = TOP_POSITION;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(CONTENT_TAG + position);
		if (fragment == null) {
			fragment = createContentFragment(position);
			fragmentManager.beginTransaction()
					.add(R.id.content_frame, fragment, CONTENT_TAG + position).commit();
		}
		for (int i = 0; i < CONTENT_COUNT; i++) {
			Fragment other = fragmentManager.findFragmentByTag(CONTENT_TAG + i);
			if (other != null && other != fragment) {
				other.setMenuVisibility(false);
			}
		}
		fragment.setMenuVisibility(true);
		currentPosition = position;
		if (position < TOP_POSITION) {
			LeftSlidingMenuFragment.groupState = position;
		}
	}

	/**
	 * Shows the side menu, or hides it when it is open. Called from the left title buttons of the
	 * content screens.
	 */
	public void toggleMenu() {
		menuFrame.setVisibility(menuFrame.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onMenuItemSelected(int position, String string) {
		// Items of the action group pass their title; their screens follow the top area.
		if (!string.equals("")) {
			position += TOP_POSITION + 1;
		}
		app.setCurrentTab(position);
		showContent(position);
		menuFrame.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// There is no swipe to open the menu, so back opens it from any screen; back on the open
		// menu leaves the app.
		if (menuFrame.getVisibility() != View.VISIBLE) {
			menuFrame.setVisibility(View.VISIBLE);
			return;
		}
		super.onBackPressed();
	}
}

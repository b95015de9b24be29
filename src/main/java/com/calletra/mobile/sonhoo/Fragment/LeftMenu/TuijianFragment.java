/*
 * Shows two tabs in a ViewPager, each holding a TuijianCompanyFragment, with a cursor image that
 * slides under the selected tab title. onCreateView inflates the layout, looks up the views and
 * binds the listeners, resets the cursor, then attaches the pager adapter and page listener. A tap
 * on a title text switches pages. A page change moves the cursor and records the page in the
 * static currentTab. EmptyListWarningListener reads currentTab when the right image is tapped and
 * shows a toast if the matching company list on the app is empty.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.Fragment.TuijianCompanyFragment;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TuijianFragment extends BaseFragment {
    private Context context;

    /**
     * These fields are static, so currentTab is shared by every instance and survives view
     * recreation.
     */
    public static String tabName = "Tuijian";
    public static int BUY_TAB = 0;
    public static int SUPPLY_TAB = 1;
    public static int currentTab = BUY_TAB;

    TuijianCompanyFragment buyFragment;
    TuijianCompanyFragment supplyFragment;
    TabPagerAdapter pagerAdapter;

    View rootView;
    private List<String> tabTitles = new ArrayList<String>();

    private Button leftButton;

    private TextView buyTextView;
    private TextView supplyTextView;

    private ImageView cursorImage;

    /**
     * Horizontal cursor start in pixels; resetCursor sets it to 0 and MyOnPageChangeListener
     * copies it when created.
     */
    private int cursorOffset = 0;

    private LinearLayout titleLayout;


    private ImageView rightImage;

    private ViewPager viewPager;

    /**
     * Needs rootView to be inflated. The tab titles are added after the listeners are bound; they
     * decide the adapter's page count.
     */
    private void initResources() {
        leftButton = (Button) rootView.findViewById(R.id.bt_left);
        buyTextView = (TextView) rootView.findViewById(R.id.tv_company_buy);
        supplyTextView = (TextView) rootView.findViewById(R.id.tv_company_supply);
        cursorImage = (ImageView) rootView.findViewById(R.id.cursor);
        rightImage = (ImageView) rootView.findViewById(R.id.imageView_right);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.line1_title);

        bindListeners();

        // Each call appends two titles, and getCount returns the list's size.
        tabTitles.add("buyMatch");
        tabTitles.add("productsMatch");
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new TuijianClickListener(this));
        supplyTextView.setOnClickListener(new TabClickListener(BUY_TAB));
        buyTextView.setOnClickListener(new TabClickListener(SUPPLY_TAB));

        titleLayout.setOnClickListener(new EmptyListWarningListener());
        rightImage.setOnClickListener(new EmptyListWarningListener());
    }

    /**
     * Puts the cursor image back at offset 0 through its image matrix, apart from any running
     * animation.
     */
    private void resetCursor() {
        cursorOffset = 0;
        Matrix cursorMatrix = new Matrix();
        cursorMatrix.postTranslate(cursorOffset, 0);
        cursorImage.setImageMatrix(cursorMatrix);
    }


    /**
     * Switches the pager to the tab index given when the listener was created.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Slides the cursor between tab titles. cursorStart holds where the last animation ended, so
     * each new animation starts from the cursor's current spot.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int cursorStart = cursorOffset;
        /**
         * The x position the cursor moves to for page 1.
         */
        int cursorEnd = 140;

        @Override
        public void onPageSelected(int selectedIndex) {
            Animation animation = null;
            // currentTab is updated before the animation, so EmptyListWarningListener sees the new
            // page at once.
            currentTab = selectedIndex;
            switch (selectedIndex) {
                case 0:
                    // Moving from page 1 to page 0 gives TranslateAnimation(140, 0), and
                    // cursorStart becomes 0 for the next move.
                    animation = new TranslateAnimation(cursorStart, 0, 0, 0);
                    cursorStart = 0;
                    break;
                case 1:
                    animation = new TranslateAnimation(cursorStart, cursorEnd, 0, 0);
                    cursorStart = cursorEnd;
                    break;
                default:
                    break;
            }
            // setFillAfter keeps the cursor at the animation's end position instead of snapping
            // back when the 300 ms run ends.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    /**
     * Needs viewPager and tabTitles to be set, so it runs after initResources.
     */
    private void initPager() {
        // An adapter from an earlier view is reused rather than replaced.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getActivity()
                    .getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        // A new page listener is made each time, so its cursorStart picks up the cursorOffset
        // current at that moment.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The order matters: the views must be found before resetCursor uses the cursor image, and
     * before initPager uses the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slipder_tuijian_tab, container, false);
        context = getActivity();

        initResources();

        resetCursor();
        initPager();
        // pagerAdapter is always set by initPager at this point, so the adapter is told to reread
        // the title count.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    /**
     * Hides the root view whenever the fragment's menu is marked not visible and shows it again
     * when visible; before the view exists, nothing is changed.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the activity's fragment manager, so the page fragments are kept by the activity rather
     * than by this fragment.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the tab title list, not a fixed number.
            return tabTitles.size();
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position. Index 0
         * creates the buy fragment; every other index creates the supply fragment. Each new
         * instance replaces the stored field.
         */
        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;

            if (index == 0) {
                buyFragment = TuijianCompanyFragment.newInstance(index);
                fragment = buyFragment;
            } else {
                supplyFragment = TuijianCompanyFragment.newInstance(index);
                fragment = supplyFragment;
            }

            return fragment;
        }
    }

    /**
     * Bound to both the title layout and the right image, but it only acts when the right image is
     * tapped.
     */
    private class EmptyListWarningListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == rightImage) {
                // The supply tab checks app.companies, and any other tab checks
                // app.recentCompanies; a toast appears only when the checked list is empty.
                if (currentTab == SUPPLY_TAB) {
                    if (app.companies.size() < 1) {
                        showToast("温馨提示！", "附近并没有相应的求购企业");
                    }
                } else {
                    if (app.recentCompanies.size() < 1) {
                        showToast("温馨提示！", "附近并没有相应的产品供应企业");
                    }
                }
            }
        }
    }
}

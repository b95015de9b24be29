/*
 * Checks the app's start path and its side-menu navigation with Robolectric. The first test
 * advances the main looper's clock by 3 seconds so the splash screen's delayed hand-off runs,
 * takes the intro to its last page and starts MainTabActivity, then starts the splash again and
 * expects it to go straight to MainTabActivity. The second test opens the menu from each screen
 * and picks the next item, using shownScreen to find the single visible content fragment.
 */
package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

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

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * First start goes splash -> intro -> main screen; a second start skips the intro.
 * The side menu shows each of its screens.
 */
public class StartTest extends AppTest {
    @Test
    public void firstStartShowsTheIntroThenTheMainScreen() {
        ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
        // idleFor moves the clock 3 seconds ahead and runs every message delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WhatsnewPagesA intro = follow(splash, WhatsnewPagesA.class);
        ViewPager pages = (ViewPager) intro.findViewById(R.id.guidePagers);
        assertEquals(6, pages.getAdapter().getCount());
        // Index 5 is the last of the six pages; the looper runs so the page change settles before
        // the start button is clicked.
        pages.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        click(intro, R.id.bt_start);
        follow(intro, MainTabActivity.class);

        // Within the same test, what the first start saved is still there, so this splash starts
        // MainTabActivity directly.
        ScreenSplash again = Robolectric.buildActivity(ScreenSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSideMenuShowsEachScreen() {
        MainTabActivity main = startApp();
        View menu = main.findViewById(R.id.menu_frame);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.desktop_list);
        assertEquals(MyshopFragment.class, shownScreen(main).getClass());
        // The 8 items of the first group, the action item of the second, then the top area.
        Class<?>[] screens = {MyshopFragment.class, TuijianFragment.class, SupplyFragment.class,
                BuyFragment.class, SearchFragment.class, CartFragment.class, Sonhoo2Fragment.class,
                NewAmountFragment.class, MyshopProductListFragment.class, SonhooFragment.class};
        // Each pass opens the menu from the current screen and then selects screens[i], so the
        // screen checked becomes the starting point of the next pass.
        for (int i = 0; i < screens.length; i++) {
            // The title bar's left button opens the menu; screens without one (search, buy, the
            // TitleView screens) open it with back.
            View left = shownScreen(main).getView().findViewById(R.id.bt_left);
            // instanceof also rejects null, so a screen with no bt_left, or one that is not a
            // Button, opens the menu with back.
            if (left instanceof Button) {
                left.performClick();
            } else {
                main.onBackPressed();
            }
            assertEquals(View.VISIBLE, menu.getVisibility());
            // Indices 0 to 7 are the first group's children, 8 is the second group's child 0, and
            // 9 is the top area.
            if (i < 9) {
                long item = i < 8 ? ExpandableListView.getPackedPositionForChild(0, i)
                        : ExpandableListView.getPackedPositionForChild(1, 0);
                list.performItemClick(null, list.getFlatListPosition(item), 0);
            } else {
                main.findViewById(R.id.desktop_top_layout).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, menu.getVisibility());
            assertEquals(screens[i], shownScreen(main).getClass());
        }
    }

    /** The one content screen that is visible; the others stay added but hidden. */
    private static Fragment shownScreen(MainTabActivity main) {
        Fragment shown = null;
        // Tags "content0" to "content9" are checked; a second visible fragment fails the
        // assertion, since shown must still be null when one is found.
        for (int i = 0; i < 10; i++) {
            Fragment screen = main.getSupportFragmentManager().findFragmentByTag("content" + i);
            if (screen != null && screen.getView().getVisibility() == View.VISIBLE) {
                assertEquals("one screen shown", null, shown);
                shown = screen;
            }
        }
        assertNotNull("a screen is shown", shown);
        return shown;
    }
}

package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Issue 5, job 1: first start goes splash -> intro -> main screen; a second start skips the intro. */
public class StartTest extends AppTest {
    @Test
    public void firstStartShowsTheIntroThenTheMainScreen() {
        ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WhatsnewPagesA intro = follow(splash, WhatsnewPagesA.class);
        ViewPager pages = (ViewPager) intro.findViewById(R.id.guidePagers);
        assertEquals(6, pages.getAdapter().getCount());
        pages.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        click(intro, R.id.bt_start);
        follow(intro, MainTabActivity.class);

        ScreenSplash again = Robolectric.buildActivity(ScreenSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}

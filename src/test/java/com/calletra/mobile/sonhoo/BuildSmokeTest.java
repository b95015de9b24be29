package com.calletra.mobile.sonhoo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appPackageIsLoaded() {
        assertEquals("com.calletra.mobile.sonhoo", RuntimeEnvironment.getApplication().getPackageName());
    }
}

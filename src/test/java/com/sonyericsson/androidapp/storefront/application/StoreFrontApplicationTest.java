/*
 * Checks under Robolectric that the running application object is a StoreFrontApplication. For a
 * plain Activity, the application must report the light device-default theme and the app's own
 * selected and unselected tab drawables.
 */
package com.sonyericsson.androidapp.storefront.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sonyericsson.androidapp.storefront.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontApplicationTest {
    @Test
    public void startsWithThemeAndOwnTabDrawables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StoreFrontApplication);
        // setup() takes the activity through create, start and resume before the three static
        // lookups are given it as their only argument.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(android.R.style.Theme_DeviceDefault_Light,
                StoreFrontApplication.getThemeResId(activity));
        assertEquals(R.drawable.semc_tab_selected, StoreFrontApplication.getTabSelectedResId(activity));
        assertEquals(R.drawable.semc_tab_unselected,
                StoreFrontApplication.getTabUnselectedResId(activity));
    }
}

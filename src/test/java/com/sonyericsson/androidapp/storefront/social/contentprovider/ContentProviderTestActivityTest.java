package com.sonyericsson.androidapp.storefront.social.contentprovider;

import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTestActivityTest {
    @Test
    public void opensWithoutTheSocialEngineProvider() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(),
                ContentProviderTest.class);
        // Registered in the manifest, so the package manager knows it.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        ContentProviderTest activity = Robolectric.buildActivity(ContentProviderTest.class,
                new Intent().setComponent(name)).setup().get();
        assertFalse(activity.isFinishing());
    }
}

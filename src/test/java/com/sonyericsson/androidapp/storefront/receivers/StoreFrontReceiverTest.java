/*
 * Sends three broadcasts to the app and checks which services and activities its receivers start
 * for each. Every broadcast goes through send, which delivers it and then reads back what was
 * started as the strings ProxyActivityTest.started reports.
 */
package com.sonyericsson.androidapp.storefront.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sonyericsson.androidapp.storefront.activities.ProxyActivityTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the queued broadcast to its receivers before the started
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ProxyActivityTest.started(app);
    }

    @Test
    public void eachBroadcastStartsItsWork() {
        assertEquals(Arrays.asList("StoreFrontService schedule_update",
                "StoreFrontWidgetService register_empty_widgets"),
                send(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList("StoreFrontDisclaimerDialog"),
                send("com.sonyericsson.androidapp.storefront.SHOW_DISCLAIMER"));
        // The widget provider also listens for the locale and redraws the widgets.
        List<String> locale = send(Intent.ACTION_LOCALE_CHANGED);
        // Two receivers answer the locale broadcast and their order is not fixed, so the list is
        // sorted; the expected list is already in sorted order.
        Collections.sort(locale);
        assertEquals(Arrays.asList("StoreFrontService update_feeds force",
                "StoreFrontWidgetService update_widget"), locale);
    }
}

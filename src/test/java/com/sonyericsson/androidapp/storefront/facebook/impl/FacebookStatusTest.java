/*
 * Checks the broadcast side of the Facebook integration under Robolectric. The first test starts a
 * monitor from FacebookFactory and sends the enabled and disabled actions. For each one it takes
 * the service the receiver started and runs FacebookService on that intent by hand, expecting the
 * listener to hear enabled, then disabled. The second test sends an ordered permissions broadcast
 * seeded with one permission and checks the final result extras.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sonyericsson.androidapp.storefront.facebook.FacebookFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookStatusTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enabledThenDisabledEachReachTheStatusListener() throws Exception {
        final List<String> heard = new ArrayList<String>();
        FacebookStatusMonitor monitor = FacebookFactory.create(app);
        monitor.addListener(new StatusListener() {
            public void onEnabled() {
                heard.add("enabled");
            }

            public void onDisabled() {
                heard.add("disabled");
            }
        });
        monitor.start();
        // Each action passes through receiver, started service and main looper before the next is
        // sent, so the listener's calls arrive in send order.
        for (String action : new String[] {"FBI_ENABLED", "FBI_DISABLED"}) {
            app.sendBroadcast(new Intent("com.sonyericsson.facebook.intent.action." + action));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(FacebookService.class.getName(), started.getComponent().getClassName());
            // Robolectric only records started services; building the IntentService with the
            // captured intent and calling handleIntent performs that step.
            Robolectric.buildIntentService(FacebookService.class, started).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("enabled", "disabled"), heard);
        monitor.stop();
    }

    @Test
    public void permissionsJoinTheOrderedBroadcastResult() throws Exception {
        final List<String> result = new ArrayList<String>();
        Bundle extras = new Bundle();
        extras.putStringArrayList("com.sonyericsson.facebook.intent.extra.PERMISSONS",
                new ArrayList<String>(Arrays.asList("email")));
        // The receiver given here runs last and reads the result extras rather than the intent's,
        // so the two permissions after email show the app's receiver appended them to the list.
        app.sendOrderedBroadcast(new Intent("com.sonyericsson.facebook.intent.action.FBI_PERMISSIONS"), null,
                new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        result.addAll(getResultExtras(false).getStringArrayList(
                                "com.sonyericsson.facebook.intent.extra.PERMISSONS"));
                    }
                }, null, Activity.RESULT_OK, null, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("email", "read_stream", "publish_stream"), result);
    }
}

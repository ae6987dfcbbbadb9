/*
 * Checks FacebookController's error and disabled paths, using a proxy from SemcFacebookFactory.
 * The callback records each event as a word in events and each Section in results. setUp runs
 * AsyncTask work inline, signs a user in, enables the controller and removes the three post keys
 * from ValueRegistry, so each test starts signed in with none of those values stored. idle then
 * delivers whatever was queued on the main looper.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.social.registry.ValueRegistry;
import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebook;
import com.sonyericsson.facebook.proxy.SemcFacebookFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookControllerTest {
    private final List<String> events = new ArrayList<String>();
    private final List<Section> results = new ArrayList<Section>();
    private final FacebookProxy proxy = SemcFacebookFactory.createSemcFacebook()
            .createProxy(RuntimeEnvironment.getApplication());
    private final FacebookController controller = new FacebookController(new FacebookCallback() {
        public void onCommentPosted() {
            events.add("commented");
        }

        public void onFinish() {
            events.add("liked");
        }

        public void onCancel() {
            events.add("unliked");
        }

        public void onError(String errorText, Throwable exception) {
            events.add("error");
        }

        public void onResult(Section section) {
            results.add(section);
        }
    }, proxy);

    @Before
    public void setUp() {
        // Runnable::run makes background work execute on the calling thread, so only the main
        // looper's queue needs idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SemcFacebook.signIn("2001", "Eva Holm", "token-2");
        FacebookController.setEnabled(true);
        ValueRegistry.remove("post_1");
        ValueRegistry.remove("post_2");
        ValueRegistry.remove("post_9");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownPostOrSignedOutReportErrorsAndDisabledDoesNothing() {
        // The unknown post gives one error and commenting after signOut gives a second, the two
        // counted below.
        controller.fetchStatus("post_9");
        idle();
        SemcFacebook.signOut();
        controller.postComment("post_2", "Hidden");
        idle();
        assertEquals(2, Collections.frequency(events, "error"));

        events.clear();
        results.clear();
        // setEnabled is static, so it switches every controller; while it is off, neither
        // fetchStatus nor like may reach the callback or add a result.
        FacebookController.setEnabled(false);
        controller.fetchStatus("post_1");
        controller.like("post_1");
        idle();
        assertEquals(0, events.size() + results.size());
    }
}

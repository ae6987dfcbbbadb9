/*
 * Checks two ways FacebookTokenProvider can end a token request without a signed-in user. With no
 * login app installed it never calls back. Once that package exists but the user is signed out, it
 * answers once, giving the text |null in answers.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sonyericsson.facebook.proxy.SemcFacebook;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FacebookTokenProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so request only has to idle the main looper before answers
        // is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StandInStore.noCustomizationProvider(app);
    }

    private void request() {
        new FacebookTokenProvider(app).requestToken(new UserTokenCallback() {
            public void onUserToken(String userId, String token) {
                // Each answer is recorded as userId|token, so a missing value still shows up in
                // the joined text.
                answers.add(userId + "|" + token);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedOutGivesNoTokenAndNoLoginAppGivesNoAnswer() {
        request();
        assertEquals(0, answers.size());
        shadowOf(app.getPackageManager()).addPackage("com.sonyericsson.facebook.proxylogin");
        SemcFacebook.signOut();
        request();
        assertEquals("|null", answers.get(0));
    }
}

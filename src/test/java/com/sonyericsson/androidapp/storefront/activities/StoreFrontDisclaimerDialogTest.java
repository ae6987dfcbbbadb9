/*
 * Tests StoreFrontDisclaimerDialog under Robolectric. Each test builds the activity through its
 * lifecycle and answers the dialog it shows. It then checks the result code the activity finishes
 * with, whether RecommenderSettings records acceptance, and what ProxyActivityTest.started
 * reports. Before each test, setUp prepares the store with no customization provider.
 */
package com.sonyericsson.androidapp.storefront.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontDisclaimerDialogTest {
    /**
     * The same application object prepares the store and is later read back for the stored
     * acceptance and the started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInStore.noCustomizationProvider(app);
    }

    /** Shows the disclaimer, answers it with the button (or Back for 0) and gives the result. */
    private int answer(int button) {
        StoreFrontDisclaimerDialog activity = Robolectric
                .buildActivity(StoreFrontDisclaimerDialog.class).setup().get();
        assertTrue(activity.disclaimerDialog.isShowing());
        // The DialogInterface button constants are negative, so 0 never names a button and stands
        // for Back; cancel() takes the dialog's cancel path instead of a button's click listener.
        if (button == 0) {
            activity.disclaimerDialog.cancel();
        } else {
            activity.disclaimerDialog.getButton(button).performClick();
        }
        // The main looper is paused, so whatever the answer queued runs only here; isFinishing and
        // the result code are read after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void agreeStoresAcceptanceAndRequestsTheFeeds() {
        assertEquals(Activity.RESULT_OK, answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(RecommenderSettings.isDataAccepted(app));
        assertEquals(Arrays.asList("StoreFrontService update_feeds"),
                ProxyActivityTest.started(app));
    }

    @Test
    public void disagreeOrBackCancels() {
        assertEquals(Activity.RESULT_CANCELED, answer(DialogInterface.BUTTON_NEGATIVE));
        // Both negative answers run in one test, so the checks below prove that neither of them
        // stored acceptance or started a service.
        assertEquals(Activity.RESULT_CANCELED, answer(0));
        assertTrue(!RecommenderSettings.isDataAccepted(app));
        assertEquals(Arrays.asList(), ProxyActivityTest.started(app));
    }
}

/*
 * Robolectric tests of ProxyActivity, the screen the launcher opens, driving its disclaimer,
 * loading and Facebook login dialogs and checking which services and activities each path starts.
 * Background AsyncTasks are held in a list instead of running, so a test can run them one at a
 * time and idle the main looper after each. started drains the shadow application's queues of
 * started services and activities, so each call returns only what was started since the previous
 * call. describe turns each intent into a short string to compare with OPENED.
 */
package com.sonyericsson.androidapp.storefront.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.imageloader.UrlBuilder;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sonyericsson.facebook.proxy.SemcFacebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    /**
     * A finished launch makes these starts in this order: the feed update service, the widget
     * service, then the categories screen, each in the form that describe produces.
     */
    static final List<String> OPENED = Arrays.asList("StoreFrontService update_feeds",
            "StoreFrontWidgetService update_widget",
            "com.sonyericsson.androidapp.storefront.OPEN_CONTENT "
                    + "content://com.sonyericsson.androidapp.storefront/categories "
                    + "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.categories");

    private static final String CATEGORY =
            "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private ProxyActivity activity;

    @Before
    public void setUp() {
        StandInStore.noCustomizationProvider(app);
        // Tasks are queued rather than run, so a test can stop between a task and what it posts
        // back, as the signed-in test does with a single step.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /** Starts the app from the launcher, as the home screen does. */
    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    /** Runs the next queued background task and what it posts back. */
    private void step() {
        // The head is removed before it runs, so a task queued while it runs goes to the end of
        // the list and runs on a later step.
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // The loop also runs tasks that were queued by results posted while earlier tasks ran, so
        // when it ends no background work is left.
        while (!tasks.isEmpty()) {
            step();
        }
    }

    /** The dialog shown under the tag, or null. */
    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private void click(String tag, int button) {
        // If no fragment has the tag, dialog returns null and this line throws, so a missing
        // dialog fails the test instead of a click going nowhere.
        assertTrue(dialog(tag).isShowing());
        dialog(tag).getButton(button).performClick();
        idle();
    }

    /** The services, then the activities, started since the last call. */
    public static List<String> started(Application app) {
        List<String> names = new ArrayList<String>();
        // Each call takes one entry off the queue, so a later call to started does not see these
        // intents again.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            names.add(describe(i));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            names.add(describe(i));
        }
        return names;
    }

    private static String describe(Intent i) {
        // For example, a service intent with the component StoreFrontService and the action
        // update_feeds gives "StoreFrontService update_feeds"; the regex drops everything up to
        // the last dot. An intent with no component starts with a space, which trim removes.
        return ((i.getComponent() == null ? "" : i.getComponent().getClassName()
                .replaceAll(".*\\.", "")) + " " + (i.getAction() == null ? "" : i.getAction())).trim()
                + (i.getData() == null ? "" : " " + i.getData() + " " + i.getType())
                + (i.getBooleanExtra("force", false) ? " force" : "");
    }

    @Test
    public void firstLaunchAsksOnceThenAgreeOpensTheCategories() {
        launch();
        assertEquals(Arrays.asList(), started(app));
        click("disclaimer_dialog", DialogInterface.BUTTON_POSITIVE);
        assertEquals(OPENED, started(app));
        assertTrue(activity.isFinishing());

        // The acceptance from the first launch is now stored, so this launch shows no disclaimer
        // and makes the same starts right away.
        launch();
        assertEquals(null, dialog("disclaimer_dialog"));
        assertEquals(OPENED, started(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeFinishesWithNothingStarted() {
        launch();
        click("disclaimer_dialog", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(), started(app));
        // Disagreeing leaves the data terms unaccepted.
        assertTrue(!RecommenderSettings.isDataAccepted(app));
    }

    @Test
    public void widgetLinkOpensTheIntentItCarries() {
        RecommenderSettings.setDataAccepted(app);
        Intent store = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT")
                .setDataAndType(Uri.parse(ContentUris.categoriesUri + "/music/2"), CATEGORY);
        Intent link = new Intent("com.sonyericsson.androidapp.storefront.OPEN_STOREFRONT")
                .setDataAndType(Uri.parse(ContentUris.categoriesUri + "/music/1"), CATEGORY)
                .putExtra("INTENT_EXTRA", store);
        activity = Robolectric.buildActivity(ProxyActivity.class, link).setup().get();
        // The opened content is the intent in INTENT_EXTRA (music/2), not the data of the link
        // itself (music/1).
        assertEquals(Arrays.asList(OPENED.get(0), OPENED.get(1),
                "com.sonyericsson.androidapp.storefront.OPEN_CONTENT "
                        + "content://com.sonyericsson.androidapp.storefront/categories/music/2 "
                        + CATEGORY), started(app));
    }

    @Test
    public void signedInToFacebookWaitsForTheTokenThenOpens() {
        RecommenderSettings.setDataAccepted(app);
        shadowOf(app.getPackageManager()).addPackage("com.sonyericsson.facebook.proxylogin");
        SemcFacebook.signIn("1001", "Anna Berg", "token-1");
        launch();
        // Only the first queued task has run, so the loading dialog is still up and nothing has
        // started until idle runs the rest.
        step();
        assertTrue(dialog("loading_dialog").isShowing());
        assertEquals(Arrays.asList(), started(app));
        idle();
        assertEquals(OPENED, started(app));
        assertTrue(activity.isFinishing());
        // The signed-in user and token now go with the store's https requests.
        assertTrue(UrlBuilder.buildUrl("https://localhost/", null)
                .endsWith("&facebookAccessToken=token-1&facebookUserId=1001"));
    }

    @Test
    public void signedOutOffersLoginWhoseResultComesBackOrCancelOpens() {
        RecommenderSettings.setDataAccepted(app);
        shadowOf(app.getPackageManager()).addPackage("com.sonyericsson.facebook.proxylogin");
        SemcFacebook.signOut();
        launch();
        idle();
        click("facebook_dialog", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(OPENED, started(app));

        launch();
        idle();
        click("facebook_dialog", DialogInterface.BUTTON_POSITIVE);
        // The login is started for a result, and it is the only start so far.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("com.sonyericsson.facebook.intent.action.FBI_AUTHORIZATION"),
                started(app));
        SemcFacebook.signIn("1001", "Anna Berg", "token-1");
        // The sign-in comes before the result, so the activity finds a signed-in user when the
        // result arrives and goes on to the usual starts.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        idle();
        assertEquals(OPENED, started(app));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests LaunchActivity, the categories screen with a list of store rows and a header that steps
 * through featured pictures. Native graphics mode gives real bitmap pixels, so color() can name a
 * view's picture from one sampled pixel. A test either fills the store with StandInStore.fill,
 * whose server tearDown stops, or starts from an empty device with prepareDevice. The screen fills
 * in the background, so waitFor idles the main looper until a condition such as rows() equalling
 * SHOWN holds. setUp binds the image service before each test.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.WidgetClickAction;
import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {
    /**
     * SHOWN is what rows() gives on a filled store: each store's tab title, then its first three
     * items as "title:colour".
     */
    private static final String SHOWN = "[Top tracks[Blue Morning:red, Night Train:green, "
            + "Small Hours:blue], Featured apps[Trail Map:blue, Pocket Notes:red, Sky Watch:green]]";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() {
        StandInStore.bindImageService(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Lets the main looper run until the condition holds, for at most 20 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // When time runs out it returns without failing; the caller's assertEquals afterwards
        // reports the mismatch.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the categories list as ProxyActivity and CategoryActivity do. */
    private LaunchActivity launch() {
        Intent intent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
        intent.setDataAndType(ContentUris.categoriesUri,
                "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.categories");
        // This routing check runs before the build, so a changed manifest filter fails here and
        // not later in a test.
        assertEquals(LaunchActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** Names the stand-in picture a view shows by its colour; the placeholder is grey. */
    private static String color(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            // A missing drawable or one that is not a BitmapDrawable gives null instead of a
            // colour name.
            return null;
        }
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(4, 4);
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // The checks run in order. For example, r 230, g 180, b 0 passes the first test and is
        // "promo". r 210, g 30, b 20 fails the first test, since g is not above 150, but r is more
        // than 50 above both g and b, so it is "red".
        return r > 200 && g > 150 ? "promo" : r > g + 50 && r > b + 50 ? "red"
                : g > r + 50 && g > b + 50 ? "green"
                : b > r + 50 && b > g + 50 ? "blue" : "placeholder";
    }

    /** Each store row on screen: its tab title, then each item's title and picture. */
    private static String rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Child 0 is skipped, and each child from index 1 on is read as one store row.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row shows three items, given here as pairs of title view and picture view ids.
            int[][] ids = { { R.id.categoryListItemText1, R.id.categoryListItemImage1 },
                    { R.id.categoryListItemText2, R.id.categoryListItemImage2 },
                    { R.id.categoryListItemText3, R.id.categoryListItemImage3 } };
            List<String> items = new ArrayList<String>();
            for (int[] id : ids) {
                items.add(((TextView) row.findViewById(id[0])).getText() + ":"
                        + color(((ImageView) row.findViewById(id[1])).getDrawable()));
            }
            rows.add(((TextView) row.findViewById(R.id.categoryListItemName)).getText()
                    + items.toString());
        }
        return rows.toString();
    }

    private static String title(LaunchActivity activity) {
        return activity.headlineTitle.getText() + "/" + activity.headlineSubtitle.getText();
    }

    private static String headline(LaunchActivity activity) {
        // The current view of the image switcher supplies the colour, so launchFilled can wait
        // until the headline ends with "/promo".
        return title(activity) + "/"
                + color(((ImageView) activity.imageSwitcher.getCurrentView()).getDrawable());
    }

    private static String describe(Intent intent) {
        FeedItem item = (FeedItem) intent.getSerializableExtra("INTENT_EXTRA_MEDIAITEM");
        // Fields are joined with spaces; missing data or type prints as "null", and an item title
        // is added only when the extra is present.
        return intent.getAction() + " " + intent.getData() + " " + intent.getType() + " "
                + intent.getFlags() + (item != null ? " " + item.title : "");
    }

    private LaunchActivity launchFilled() throws InterruptedException {
        LaunchActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.categoryList);
        waitFor(() -> SHOWN.equals(rows(list)) && headline(activity).endsWith("/promo"));
        // For "Trail Map/Featured apps/promo", split("/")[2] is "promo", so the colour is checked
        // together with the rows.
        assertEquals(SHOWN + " promo", rows(list) + " " + headline(activity).split("/")[2]);
        return activity;
    }

    @Test
    public void showsEachStoreWithItsFirstItemsAndPicturesUnderASteppingHeader() throws Exception {
        server = StandInStore.fill(app);
        LaunchActivity activity = launchFilled();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
        // The third indicator is GONE on a filled screen.
        assertEquals(View.GONE, activity.indicators[2].getVisibility());
        // The switcher's pictures are checked once, in launchFilled: under Robolectric its
        // shadow keeps its own current child, so later steps set a view that is not shown.
        String first = headline(activity);
        // Each five-second idle moves the paused looper's clock on far enough for one header step.
        // The titles go "Trail Map", "Blue Morning", "Trail Map", so the header alternates between
        // the two stores' items.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        String second = title(activity);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Trail Map/Featured apps/promo Blue Morning/Top tracks Trail Map/Featured apps",
                first + " " + second + " " + title(activity));
    }

    /** Clicks the view and describes the activity it started. */
    private static String open(LaunchActivity activity, View view) {
        view.performClick();
        return describe(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void seeMoreItemAndHeaderTapsOpenTheirScreens() throws Exception {
        server = StandInStore.fill(app);
        LaunchActivity activity = launchFilled();
        ListView list = (ListView) activity.findViewById(R.id.categoryList);
        // Child 1 is the first store row, the music store that adapter item 0 holds.
        View row = list.getChildAt(1);
        String open = "com.sonyericsson.androidapp.storefront.OPEN_CONTENT ";
        // The header button opens the store listing for tab 0 with FLAG_ACTIVITY_SINGLE_TOP.
        assertEquals(open + "content://com.sonyericsson.androidapp.storefront/categories/music/0 "
                + "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category "
                + Intent.FLAG_ACTIVITY_SINGLE_TOP,
                open(activity, row.findViewById(R.id.header_button)));

        String items = open + "content://com.sonyericsson.androidapp.storefront/items/";
        String item = " vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item "
                + Intent.FLAG_ACTIVITY_SINGLE_TOP + " ";
        Category music = (Category) list.getAdapter().getItem(0);
        // The second picture in the row opens the tab's second item, so the expected data ends in
        // that item's id.
        long night = music.subcategories.get(0).entries.get(1).id;
        assertEquals(items + night + item + "Night Train",
                open(activity, row.findViewById(R.id.categoryListItemImage2)));

        long now = SystemClock.uptimeMillis();
        View header = activity.imageSwitcher;
        // A DOWN and an UP at the same point 50 ms apart act as a tap on the switcher. The
        // one-second idle lets it be handled, and the item opened is the second key of
        // headlineImages.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FeedItem shown = activity.headlineImages.keySet().toArray(new FeedItem[0])[1];
        assertEquals(items + shown.id + item + "Trail Map",
                describe(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void customStoreAndLinkItemsOpenTheirOwnIntentsOrSayTheyCannot() throws Exception {
        server = StandInStore.fill(app);
        LaunchActivity activity = launchFilled();
        ListView list = (ListView) activity.findViewById(R.id.categoryList);
        Category music = (Category) list.getAdapter().getItem(0);
        // The Category is changed in place through the adapter, so the next taps read the custom
        // action, intent and data and itemClickAction 1 without a reload.
        music.widgetClickAction = WidgetClickAction.CUSTOM;
        music.widgetIntent = "android.intent.action.VIEW";
        music.widgetData = "http://localhost:8642/music/";
        music.itemClickAction = 1;
        View row = list.getChildAt(1);
        String view = "android.intent.action.VIEW http://localhost:8642/music/";
        // Custom taps start the given action with FLAG_ACTIVITY_NEW_TASK and no type, which
        // describe() prints as "null".
        assertEquals(view + " null " + Intent.FLAG_ACTIVITY_NEW_TASK,
                open(activity, row.findViewById(R.id.header_button)));
        // The item tap's data is the widget data with the item's own path after it.
        assertEquals(view + "tracks/blue-morning null " + Intent.FLAG_ACTIVITY_NEW_TASK,
                open(activity, row.findViewById(R.id.categoryListItemImage1)));

        // Nothing on this device handles these intents.
        shadowOf(app).checkActivities(true);
        row.findViewById(R.id.categoryListItemImage1).performClick();
        assertEquals(app.getString(R.string.OpenItemFailure), ShadowToast.getTextOfLatestToast());
        // The toast is reset between the taps, so the second check cannot pass on the first tap's
        // toast.
        ShadowToast.reset();
        row.findViewById(R.id.header_button).performClick();
        assertEquals(app.getString(R.string.OpenItemFailure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDatabaseShowsTheErrorUntilTheFeedUpdateFillsIt() throws Exception {
        // Only prepareDevice runs here and fill does not, so the screen starts with an empty
        // database and has nothing to show.
        StandInStore.prepareDevice(app);
        LaunchActivity activity = launch();
        View list = activity.findViewById(R.id.categoryList);
        View error = activity.findViewById(R.id.errorMessage);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE + " " + View.GONE,
                error.getVisibility() + " " + list.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The store is filled while the same activity stays open. The list then appears, the error
        // turns GONE and the error dialog is dismissed without a relaunch.
        server = StandInStore.fill(app);
        waitFor(() -> SHOWN.equals(rows((ListView) list)));
        assertEquals(SHOWN + View.GONE, rows((ListView) list) + error.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorDialogButtonClosesTheScreen() throws Exception {
        StandInStore.prepareDevice(app);
        LaunchActivity activity = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
        // The neutral button's handler runs on the main looper, so the looper is idled before
        // isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledHeaderLoadLetsGoOfTheScreenAndTheCache() throws Exception {
        StandInStore.prepareDevice(app);
        LaunchActivity activity = launch();
        // The task loads a header picture for the activity through its own ImageCache, with an
        // ImagesReadyCallback bound to the activity.
        ImageCache cache = new ImageCache(activity);
        ImageLoadTask task = new ImageLoadTask(cache, new ImagesReadyCallback(activity));
        FeedItem item = new FeedItem();
        item.screenshotUrl = "http://localhost:8642/none.png";
        // It runs on AsyncTask's thread pool, not the main looper, so cancelAll reaches a task
        // already queued or running, and waitFor polls until it reports FINISHED.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
        ImageLoadTask.cancelAll();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Both collections are private, one a field of the cache and one static on ImageLoadTask,
        // so they are read by reflection.
        Collection<?> listeners = ReflectionHelpers.getField(cache, "listeners");
        Collection<?> tasks = ReflectionHelpers.getStaticField(ImageLoadTask.class, "instances");
        // After the cancel, the cache's listeners print as a list holding only the activity, and
        // the static instances no longer contain the task.
        assertEquals("[" + activity + "] false", listeners + " " + tasks.contains(task));
    }
}

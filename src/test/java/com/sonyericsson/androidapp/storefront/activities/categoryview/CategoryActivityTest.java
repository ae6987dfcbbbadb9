/*
 * Tests CategoryActivity, the screen that lists one store's tabs and the items of the selected
 * tab. setUp fills the store from an HttpServer, which tearDown stops, and binds the image
 * service. Each test opens the activity with an OPEN_CONTENT intent whose data is a path under
 * ContentUris.categoriesUri. It waits in loaded() until the support loaders finish, then reads the
 * screen through shown(). A number after the store name picks the tab: "music/1" opens "New", and
 * "music/7", past the two tabs, opens the first.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LicenseDialogFragment;
import com.sonyericsson.androidapp.storefront.activities.categoryview.tabs.ViewTabController;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private static final String OPEN = "com.sonyericsson.androidapp.storefront.OPEN_CONTENT";
    /**
     * The first %s is "dir" or "item" and the second is the content kind; for example, "dir" and
     * "category" give the type of a single store listing.
     */
    private static final String TYPE = "vnd.android.cursor.%s/vnd.com.sonyericsson.androidapp.storefront.%s";

    private HttpServer server;
    /**
     * Kept in a field so a test can deliver newIntent to the same activity and then wait for its
     * reload with loaded().
     */
    private ActivityController<CategoryActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInStore.fill(app);
        StandInStore.bindImageService(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Intent intent(String path) {
        return new Intent(OPEN).setDataAndType(Uri.withAppendedPath(ContentUris.categoriesUri,
                path), String.format(TYPE, "dir", "category"));
    }

    private CategoryActivity open(String path) {
        controller = Robolectric.buildActivity(CategoryActivity.class, intent(path)).setup();
        return loaded();
    }

    private CategoryActivity loaded() {
        CategoryActivity activity = controller.get();
        // The load runs on the loader's own thread and is delivered through the main looper.
        for (int i = 0; i < 1000 && activity.getSupportLoaderManager().hasRunningLoaders(); i++) {
            // Sleeping gives the loader thread time to work, and idle delivers anything it posted.
            // After 1000 rounds of 10 ms, about ten seconds, the activity is returned as it
            // stands.
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The selected tab's text and the rows of the list, section titles marked with #. */
    private static String shown(CategoryActivity activity) {
        ActionBar.Tab tab = activity.getActionBar().getSelectedTab();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.item_list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        // With no adapter the row list stays empty, so shown() gives the tab text followed by
        // "[]".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Any row that is not a FeedItem is a section title, so a '#' marks it: "#Popular"
            // heads "Blue Morning" and the items after it.
            rows.add(row instanceof FeedItem ? ((FeedItem) row).title : "#" + row);
        }
        // Without a selected tab the prefix is empty and only the rows are returned.
        return (tab == null ? "" : tab.getText()) + rows.toString();
    }

    @Test
    public void storeShowsItsTabsAndTheSelectedTabsItems() {
        CategoryActivity activity = open("music");
        ActionBar bar = activity.getActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Top[#Popular, Blue Morning, Night Train, Small Hours]", shown(activity));
        // No looper idle comes between selecting the tab and reading the list, so the new tab's
        // items are expected to appear at once.
        bar.selectTab(bar.getTabAt(1));
        assertEquals("New[Open Roads, Paper Moon, Winter Light]", shown(activity));
    }

    @Test
    public void uriPicksTheTabAndANewUriLoadsThatStore() {
        CategoryActivity activity = open("music/1");
        assertEquals("New[Open Roads, Paper Moon, Winter Light]", shown(activity));
        // The new intent goes to the same activity, and loaded() is called again because the other
        // store arrives through the loaders.
        controller.newIntent(intent("apps"));
        assertEquals("Featured[#Editor's choice, Trail Map, Pocket Notes, Sky Watch]",
                shown(loaded()));
    }

    @Test
    public void itemTapOpensDetailsOrTheLink() {
        CategoryActivity activity = open("music");
        ListView list = (ListView) activity.findViewById(R.id.item_list);
        // Position 0 is the "#Popular" title, so getEntry(1) and the click at position 1 both
        // refer to "Blue Morning".
        FeedItem item = activity.adapter.getEntry(1);
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OPEN, details.getAction());
        assertEquals(ContentUris.itemsUri + "/" + item.id, details.getDataString());
        assertEquals(String.format(TYPE, "item", "item"), details.getType());
        assertEquals("Blue Morning",
                ((FeedItem) details.getSerializableExtra("INTENT_EXTRA_MEDIAITEM")).title);

        // With itemClickAction set to 1, the same tap starts ACTION_VIEW on the item's link
        // instead of the details screen.
        activity.category.itemClickAction = 1;
        list.performItemClick(null, 1, 1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(item.link, link.getDataString());
    }

    @Test
    public void licenseShowsTheDialogAndHomeOpensTheLaunchScreen() {
        CategoryActivity activity = open("music");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.license));
        // The dialog fragment is looked up only after the looper has run what the menu click
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("dialog") instanceof LicenseDialogFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(OPEN, launch.getAction());
        assertEquals(ContentUris.categoriesUri, launch.getData());
        assertEquals(String.format(TYPE, "dir", "categories"), launch.getType());
    }

    /** The tabs that older platforms draw themselves, without the action bar. */
    @Test
    public void viewTabsTakeATapOnceAndALinkPastTheTabsShowsTheFirst() {
        CategoryActivity activity = open("music");
        // A ViewTabController replaces the action bar presenter. A new intent for tab 7, past the
        // two tabs, then falls back to the first tab, "Top".
        ViewTabController tabs = new ViewTabController(activity);
        tabs.attachActivity(activity);
        activity.presenter = tabs;
        controller.newIntent(intent("music/7"));
        assertEquals("Top[#Popular, Blue Morning, Night Train, Small Hours]", shown(loaded()));

        List<Integer> taps = new ArrayList<Integer>();
        // A second controller records tab indexes through taps::add. It is fed DOWN, MOVE, UP,
        // DOWN and UP on tab_2, and it must record index 1 exactly once.
        ViewTabController recorded = new ViewTabController(taps::add);
        recorded.attachActivity(activity);
        recorded.updateTabs(activity.category);
        View tab = activity.findViewById(R.id.tab_2);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            tab.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        }
        assertEquals("[1]", taps.toString());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewItemsThumbnail() {
        CategoryActivity activity = open("music");
        // A separate adapter is used so that this test calls getView directly on the rows of the
        // first tab.
        CategoryAdapter adapter = new CategoryAdapter(activity, new ArrayList<FeedItem>());
        adapter.setItems(activity.category.subcategories.get(0).entries);
        ListView list = (ListView) activity.findViewById(R.id.item_list);
        // The row made for position 1 is passed back as the convertView for position 2, as
        // ListView recycling does. A bitmap that then arrives for position 1's imageUrl must not
        // appear in it, so the drawable's bitmap stays null.
        View row = adapter.getView(1, null, list);
        adapter.getView(2, row, list);
        new ThumbnailCache(adapter, 1, 1).onBitmapLoaded(adapter.getEntry(1).imageUrl,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        ImageView image = (ImageView) row.findViewById(R.id.list_entry_image);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}

/*
 * Drives StoreFrontService through its update_feeds and schedule_update commands against the store
 * server, then checks what storefront.db holds. setUp copies stubs/store into a temporary folder,
 * so each test can edit or delete feed files without touching the shared stubs, and prepareDevice
 * resets settings and database. Each test starts the server or leaves it off, sends commands
 * through start, which waits for the service's executor to finish, and compares the flat dump from
 * stored() with ALL.
 */
package com.sonyericsson.androidapp.storefront.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFrontServiceTest {
    /**
     * Full dump of the stubs: two stores with two tabs of three items each, written as stored()
     * builds it, store/tab[item keys].
     */
    private static final String ALL = "[music/Top[music-top-1, music-top-2, music-top-3], "
            + "music/New[music-new-1, music-new-2, music-new-3], "
            + "apps/Featured[apps-featured-1, apps-featured-2, apps-featured-3], "
            + "apps/Games[apps-games-1, apps-games-2, apps-games-3]]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File store;
    private HttpServer server;
    private ServiceController<StoreFrontService> controller;

    @Before
    public void setUp() throws Exception {
        store = tmp.newFolder();
        Path from = Paths.get("stubs/store");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so Files.copy of a directory
            // makes the empty folder before its files are copied in; the walk root resolves to the
            // temporary folder itself, which exists and is skipped.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = store.toPath().resolve(from.relativize(file).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(file, to);
                }
            }
        }
        StandInStore.prepareDevice(context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start(String action) throws InterruptedException {
        Intent intent = new Intent(action);
        // Only the first start builds and creates the service; later starts hand a new intent to
        // the same instance, so state it keeps between commands carries over.
        controller = controller == null ? Robolectric.buildService(StoreFrontService.class, intent)
                .create() : controller.withIntent(intent);
        controller.startCommand(0, 1);
        // Assertions read the database only after the work this command queued on the executor has
        // run.
        drain();
    }

    private void drain() throws InterruptedException {
        StandInStore.drain(controller.get());
    }

    private void dropFirstItem(String feed) throws Exception {
        Path file = store.toPath().resolve(feed);
        // (?s) lets the dot match newlines and the lazy .*? stops at the first closing tag, so
        // exactly one item is cut; in music/top.xml that is music-top-1.
        Files.write(file, new String(Files.readAllBytes(file), "UTF-8")
                .replaceFirst("(?s)<item>.*?</item>", "").getBytes("UTF-8"));
    }

    private void startServer() throws Exception {
        server = StoreServer.start(StoreServer.PORT, store);
    }

    /** Stores, tabs and item keys in storefront.db, in the order they were saved. */
    private static String stored() {
        List<String> tabs = new ArrayList<String>();
        for (Category category : (List<Category>) StoreFrontDao.getAllCategories()) {
            for (Subcategory tab : (List<Subcategory>) StoreFrontDao
                    .getSubcategoriesForCategory(category)) {
                List<String> keys = new ArrayList<String>();
                for (FeedItem item : (List<FeedItem>) StoreFrontDao.getItemsForSubcategory(tab)) {
                    keys.add(item.itemKey);
                }
                tabs.add(category.name + "/" + tab.tabTitle + keys);
            }
        }
        return tabs.toString();
    }

    @Test
    public void updateFeedsFillsStoresFromServerAndDropsRemovedItems() throws Exception {
        startServer();
        start("update_feeds");
        assertEquals(ALL, stored());
        FeedItem first = StoreFrontDao.findCategoryByName("music").subcategories
                .get(0).entries.get(0);
        assertEquals("post_1", first.shareId);
        assertEquals(4.5f, first.rating, 0f);

        // The item is gone from the served feed, so after the next update it must be gone from the
        // database as well.
        dropFirstItem("music/top.xml");
        start("update_feeds");
        assertEquals(ALL.replace("music-top-1, ", ""), stored());
    }

    @Test
    public void feedThatCannotBeFetchedKeepsItsItems() throws Exception {
        startServer();
        start("update_feeds");
        // With music/new.xml deleted that feed cannot be fetched, and the items stored from it
        // earlier must stay, so the dump still equals ALL.
        Files.delete(store.toPath().resolve("music/new.xml"));
        start("update_feeds");
        assertEquals(ALL, stored());
    }

    @Test
    public void scheduledUpdateRunsOnlyOnceRefreshIntervalHasPassed() throws Exception {
        startServer();
        start("schedule_update");
        assertEquals(ALL, stored());
        dropFirstItem("music/top.xml");
        // The second schedule_update comes right after the first and fetches nothing, which shows
        // as the dropped item still being stored.
        start("schedule_update");
        assertEquals(ALL, stored());
        // Moving the last update 24 hours back makes the next schedule_update fetch again and drop
        // music-top-1.
        RecommenderSettings.setLastUpdated(context,
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24));
        start("schedule_update");
        assertEquals(ALL.replace("music-top-1, ", ""), stored());
    }

    @Test
    public void nothingIsFetchedBeforeDataTermsAreAccepted() throws Exception {
        // Undoes the acceptance prepareDevice recorded, by removing dataAccepted from the
        // preferences file directly.
        context.getSharedPreferences("RecommenderPreferencesFile", Context.MODE_PRIVATE).edit()
                .remove("dataAccepted").commit();
        startServer();
        start("update_feeds");
        assertEquals("[]", stored());
    }

    @Test
    public void incompleteUpdateIsRetriedWhenMccAndServerAreThere() throws Exception {
        RecommenderSettings.setMcc(context, "");
        start("update_feeds");
        RecommenderSettings.setMcc(context, "240");
        // The first update failed for want of an MCC; its retry, posted RETRY_DELAY ms later on
        // the main looper, now has the MCC but no server, so still nothing is stored.
        ShadowLooper.idleMainLooper(StoreFrontService.RETRY_DELAY, TimeUnit.MILLISECONDS);
        drain();
        assertEquals("[]", stored());
        startServer();
        // The next retry finds the server running and fills every store.
        ShadowLooper.idleMainLooper(StoreFrontService.RETRY_DELAY, TimeUnit.MILLISECONDS);
        drain();
        assertEquals(ALL, stored());
    }

    @Test
    public void aStoreWhosePackageIsMissingGoesWithItsTabsAndItems() throws Exception {
        startServer();
        start("update_feeds");
        Category apps = StoreFrontDao.findCategoryByName("apps");
        Path settings = store.toPath().resolve("apps/store.xml");
        String xml = new String(Files.readAllBytes(settings), "UTF-8");
        // The apps store now depends on a package that is not installed; the setting goes in
        // before <groups> of its settings file.
        Files.write(settings, xml.replace("<groups>", "<setting key=\"dependsOnPackage\">"
                + "com.example.absent</setting><groups>").getBytes("UTF-8"));
        start("update_feeds");
        List<FeedItem> left = new ArrayList<FeedItem>();
        for (Subcategory tab : apps.subcategories) {
            left.addAll(StoreFrontDao.getItemsForSubcategory(tab));
        }
        // apps still holds the tabs read before the change, so querying them shows their items are
        // gone too; expected is ALL cut before the apps entries, closed with ], then an empty item
        // list.
        assertEquals(ALL.substring(0, ALL.indexOf(", apps/")) + "] []", stored() + " " + left);
    }
}

/*
 * Drives picture loading end to end. A CategoryAdapter row asks for an item picture, and
 * ImageCacheService, bound through Robolectric's shadow binding, downloads it from a local
 * StoreServer. The tests then wait for a DOWNLOAD_FINISHED or DOWNLOAD_FAILED broadcast, or for
 * the bitmap to land in the row's ImageView. Because results arrive at an unknown time, await
 * polls by idling the main looper and sleeping until a value appears. The cases are scaling to a
 * 90-pixel thumbnail, a second request served from the cache with the server stopped, a missing
 * image, and a failed download resumed after the service is recreated.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.categoryview.CategoryAdapter;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.service.StandInStore;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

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
import org.robolectric.annotation.GraphicsMode;

import storeserver.StoreServer;

/** A store list asks ImageLoader (its ThumbnailCache) for item pictures of the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * Broadcast actions sent when a download ends: FINISHED is read for its filename and url
     * extras, FAILED for its url extra.
     */
    private static final String FINISHED =
            "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FINISHED";
    private static final String FAILED =
            "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED";

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Kept across startServer calls so a restarted server listens on the same port and URLs built
     * earlier still reach it; on first start it is zero.
     */
    private int port;
    private ServiceController<ImageCacheService> service;

    @Before
    public void setUp() {
        // Each test begins with the app prepared through StandInStore and a newly created
        // ImageCacheService.
        StandInStore.prepareDevice(app);
        startService();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The stand-in store server, on a free port (or the one it had before). */
    private String startServer() throws Exception {
        server = StoreServer.start(port, new File("stubs/store"));
        port = server.getAddress().getPort();
        return "http://localhost:" + port + "/images/";
    }

    /** Creates ImageCacheService and, as the host's part, lets bindService reach its binder. */
    private void startService() {
        Intent intent = new Intent(app, ImageCacheService.class);
        // Only create() is run on the service; the binder comes straight from onBind and is
        // registered so the adapter's bindService receives it.
        service = Robolectric.buildService(ImageCacheService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ImageCacheService.class), service.get().onBind(intent));
    }

    /** A new store list showing one item with this picture; returns the row's image view. */
    private ImageView show(String url) {
        FeedItem item = new FeedItem();
        item.imageUrl = url;
        // The adapter's image cache is set up before any row is built, and the list holds exactly
        // one item.
        CategoryAdapter adapter = new CategoryAdapter(app, new ArrayList());
        adapter.initImageCache(app);
        adapter.setItems(Collections.singletonList(item));
        // Passing no recycled view makes getView build a new row; list_entry_image inside it is
        // the view the loader fills.
        return adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.list_entry_image);
    }

    /**
     * The row's drawable is cast to BitmapDrawable; its bitmap stays null until a picture arrives,
     * which await treats as not ready.
     */
    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Tries up to 500 times with a 20 ms sleep, about 10 seconds in all, idling the main looper
     * before each check so posted results are delivered; returns the first non-null value, or null
     * when time runs out.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private Intent broadcast(String action) throws InterruptedException {
        // Looks for the first broadcast with this action sent so far, polling through await, so it
        // returns null if none arrives in time.
        return await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals(action)).findFirst().orElse(null));
    }

    @Test
    public void storeImageIsDecodedForTheListAndThenServedFromTheCache() throws Exception {
        String red = startServer() + "red.png";
        ImageView first = show(red);
        Bitmap bitmap = await(() -> bitmap(first));
        // Decoded from the 16x16 PNG and scaled to the list's thumbnail size.
        assertEquals(90, bitmap.getWidth());
        // The finished broadcast names the cached file, which must exist on disk.
        assertTrue(new File(broadcast(FINISHED).getStringExtra("filename")).isFile());

        // With the server stopped, a new list asking for the same URL can only get its picture
        // from the cache.
        server.stop(0);
        ImageView second = show(red);
        assertNotNull(await(() -> bitmap(second)));
    }

    /**
     * A 90x90 PNG already has the thumbnail width; native graphics mode makes isRecycled report a
     * real bitmap's state.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatHasTheThumbnailSizeAlreadyIsShownNotRecycled() throws Exception {
        File store = tmp.newFolder();
        new File(store, "images").mkdir();
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png",
                new File(store, "images/exact.png"));
        // Served from a temporary folder with its own images directory instead of stubs/store, on
        // a free port.
        server = StoreServer.start(0, store);
        ImageView image = show("http://localhost:" + server.getAddress().getPort()
                + "/images/exact.png");
        Bitmap bitmap = await(() -> bitmap(image));
        assertEquals(90, bitmap.getWidth());
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void unknownImageEndsInDownloadFailed() throws Exception {
        String url = startServer() + "none.png";
        ImageView image = show(url);
        // The failed broadcast carries the requested URL; after one more idle the row still shows
        // no bitmap.
        assertEquals(url, broadcast(FAILED).getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bitmap(image));
    }

    @Test
    public void downloadThatFailedIsResumedWhenTheServiceStartsAgain() throws Exception {
        String red = startServer() + "red.png";
        // The server is stopped before the first request so the download fails, while port keeps
        // its number for the later restart.
        server.stop(0);
        show(red);
        assertNotNull(broadcast(FAILED));
        // Destroying the service must shut its executor down; the recreated service, with the
        // server back on the same port, must retry the URL and broadcast FINISHED.
        service.destroy();
        assertTrue(service.get().executor.isShutdown());
        startServer();
        startService();
        assertEquals(red, broadcast(FINISHED).getStringExtra("url"));
    }
}

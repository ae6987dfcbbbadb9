package com.sonyericsson.androidapp.storefront.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCacheService;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;
import com.sonyericsson.androidapp.storefront.settings.SettingsSource;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import storeserver.StoreServer;

/**
 * Test helper: the device state a store test starts from, and the store database filled by the
 * app's own feed update from the stand-in store server.
 */
public final class StandInStore {

    private StandInStore() {
    }

    /**
     * As on a device without the customization provider, with a SIM read and the data terms
     * accepted, and an empty store database.
     */
    public static void prepareDevice(Context context) {
        noCustomizationProvider(context);
        RecommenderSettings.setMcc(context, "240");
        RecommenderSettings.setMnc(context, "01");
        RecommenderSettings.setDataAccepted(context);
        new StoreFrontDao(context);
        // The DAO keeps its database open in static fields, from one test to the next.
        StoreFrontDao.clearAll();
    }

    /** As on a stock device: no customization provider, so the settings fall back to defaults. */
    public static void noCustomizationProvider(Context context) {
        shadowOf(context.getContentResolver()).registerInputStream(
                Uri.parse(new SettingsSource().getUrl()), new ByteArrayInputStream(new byte[0]));
    }

    /** The host's part of bindService: the image cache service's binder is handed over. */
    public static void bindImageService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ImageCacheService.class),
                new ComponentName(app, ImageCacheService.class),
                Robolectric.buildService(ImageCacheService.class).create().get().onBind(null));
    }

    /**
     * Starts the stand-in store server on stubs/store, prepares the device and runs update_feeds
     * through StoreFrontService. The caller stops the returned server.
     */
    public static HttpServer fill(Context context) throws Exception {
        HttpServer server = StoreServer.start(StoreServer.PORT, new File("stubs/store"));
        prepareDevice(context);
        ServiceController<StoreFrontService> controller = Robolectric.buildService(
                StoreFrontService.class, new Intent("update_feeds")).create();
        controller.startCommand(0, 1);
        drain(controller.get());
        controller.destroy();
        return server;
    }

    /** Waits until the service's executor has run everything queued so far. */
    static void drain(StoreFrontService service) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        service.executor.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }
}

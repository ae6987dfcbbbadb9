package com.sonyericsson.androidapp.storefront.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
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
 * Test helper for the screens: fills storefront.db from empty by running the real feed update
 * (update_feeds of StoreFrontService) against the stand-in store server serving stubs/store.
 */
public final class FeedUpdate {
    public static void run(final Context context) throws Exception {
        // As on a device without the customization provider: no settings file, so defaults.
        shadowOf(context.getContentResolver()).registerInputStream(
                Uri.parse(new SettingsSource().getUrl()), new ByteArrayInputStream(new byte[0]));
        RecommenderSettings.setMcc(context, "240");
        RecommenderSettings.setMnc(context, "01");
        RecommenderSettings.setDataAccepted(context);
        new StoreFrontDao(context);
        StoreFrontDao.clearAll();
        HttpServer server = StoreServer.start(StoreServer.PORT, new File("stubs/store"));
        ServiceController<StoreFrontService> service = Robolectric.buildService(
                StoreFrontService.class, new Intent("update_feeds")).create().startCommand(0, 1);
        try {
            CountDownLatch done = new CountDownLatch(1);
            service.get().executor.execute(done::countDown);
            assertTrue(done.await(60, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
            service.destroy();
        }
    }
}

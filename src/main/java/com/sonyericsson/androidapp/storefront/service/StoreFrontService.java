/*
 * Background service that keeps storefront.db filled from the store server. "update_feeds"
 * (boolean extra "force") queues a full update and "schedule_update" queues one that runs only when
 * the refresh interval of RecommenderSettings has passed since the last complete update. Every
 * update runs UpdateHandler on one serial executor, and only once the user has accepted the data
 * terms. An incomplete result, which includes having no mcc yet for the request parameters, is
 * retried after RETRY_DELAY, at most MAX_RETRIES times. While the service lives, a change in the
 * customization provider queues a local-only update, and an added or removed package queues a
 * dependency check that updates when a store depends on that package.
 */
package com.sonyericsson.androidapp.storefront.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sonyericsson.androidapp.storefront.application.MccMncException;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.imageloader.InputStreamFactory;
import com.sonyericsson.androidapp.storefront.imageloader.PausableExecutor;
import com.sonyericsson.androidapp.storefront.imageloader.SerialExecutor;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

public class StoreFrontService extends Service {

    static final int MAX_RETRIES = 3;

    static final long RETRY_DELAY = 5 * 60 * 1000L;

    /**
     * Runs the update tasks one at a time, in the order they were queued.
     */
    final PausableExecutor executor = new SerialExecutor();

    private final DependencyChecker dependencyChecker = new DependencyChecker();

    private Handler handler;

    private ContentChangeObserver contentObserver;

    private PackageChangeReceiver packageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        contentObserver = new ContentChangeObserver(this, handler);
        getContentResolver().registerContentObserver(
                Uri.parse("content://com.sonyericsson.provider.customization"), true,
                contentObserver);
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        unregisterReceiver(packageReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A sticky restart delivers a null intent; it only brings the observers back.
        String action = intent != null ? intent.getAction() : null;
        if ("update_feeds".equals(action)) {
            executor.execute(new FullUpdateTask(this, intent.getBooleanExtra("force", false), 0,
                    false));
        } else if ("schedule_update".equals(action)) {
            executor.execute(new ScheduledUpdateTask(this));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * The customization content changed: update what is read from the device only.
     */
    static Runnable createUpdateTask(final StoreFrontService service) {
        return new FullUpdateTask(service, false, 0, true);
    }

    static void checkDependency(final StoreFrontService service, final String packageName) {
        if (service.dependencyChecker.hasDependency(packageName)) {
            performFullUpdate(service, false, 0, false);
        }
    }

    static void performFullUpdate(final StoreFrontService service, final boolean force,
            final int retriesMade, final boolean localOnly) {
        // No data traffic before the user has agreed to the data terms.
        if (!RecommenderSettings.isDataAccepted(service)) {
            return;
        }
        UpdateResult result;
        try {
            UpdateHandler updateHandler = new UpdateHandler(service, service.dependencyChecker,
                    new InputStreamFactory(),
                    ((StoreFrontApplication) service.getApplication()).buildRequestParams());
            result = updateHandler.update(force, localOnly, retriesMade);
            // Tell the screens that show the stores (LaunchActivity) to read them again.
            service.getContentResolver().notifyChange(ContentUris.categoriesUri, null);
        } catch (MccMncException e) {
            // The SIM has not been read yet; the retry comes after the application's SIM check.
            result = new UpdateResult("no mcc known", retriesMade);
        }
        if (result.isComplete()) {
            if (!localOnly) {
                RecommenderSettings.setLastUpdated(service, System.currentTimeMillis());
            }
        } else if (result.getRetriesMade() < MAX_RETRIES) {
            service.handler.postDelayed(new RetryUpdateTask(service,
                    result.getRetriesMade() + 1, localOnly), RETRY_DELAY);
        }
    }

    /**
     * Runs on the main thread after the retry delay and queues the update again.
     */
    static void performRetryUpdate(final StoreFrontService service, final int retriesMade,
            final boolean localOnly) {
        service.executor.execute(new FullUpdateTask(service, false, retriesMade, localOnly));
    }

    static void performScheduledUpdate(final StoreFrontService service) {
        long interval = RecommenderSettings.getRefreshInterval(service) * 60 * 60 * 1000;
        if (System.currentTimeMillis() - RecommenderSettings.getLastUpdated(service) >= interval) {
            performFullUpdate(service, false, 0, false);
        }
    }
}

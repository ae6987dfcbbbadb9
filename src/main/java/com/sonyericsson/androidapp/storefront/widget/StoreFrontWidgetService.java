/*
 * Renders the store widgets and passes all widget work to one worker thread. onStartCommand maps
 * each incoming action to a task object (category switch, update, delete, register) and enqueues
 * it on the WidgetUpdateThread. drawWidget picks a store for a widget from its saved names and
 * current offset, fills a RemoteViews with the store logo and cached product images, and pushes it
 * to AppWidgetManager. Tasks and receivers share state through package-private fields: per-widget
 * timestamps and offsets, the data source, the image loader, and the locks and condition. onCreate
 * builds the loader, worker thread and receivers that commands depend on.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.catalog.CatalogFactory;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCacheListener;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;
import com.sonyericsson.androidapp.storefront.imageloader.ImageDimensions;
import com.sonyericsson.androidapp.storefront.imageloader.ImageType;
import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;
import com.sonyericsson.androidapp.storefront.model.DataSource;
import com.sonyericsson.androidapp.storefront.model.store.ActionInfo;
import com.sonyericsson.androidapp.storefront.model.store.ItemList;
import com.sonyericsson.androidapp.storefront.model.store.StoreLink;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class StoreFrontWidgetService extends Service implements ImageCacheListener {

    static int getOffset(StoreFrontWidgetService service, int widgetId) {
        // Offsets are stored unbounded and may be negative; a widget with no entry starts at 0.
        Integer offset = (Integer) service.widgetOffsets.get(widgetId);
        return (offset != null) ? offset : 0;
    }

    private PendingIntent createSwitchIntent(int widgetId, String action) {
        Intent intent = new Intent(ACTION_SWITCH_CATEGORY);
        intent.setClass(this, StoreFrontWidgetService.class);

        intent.setData(Uri
                .parse("storefront://widget/" + widgetId + "/" + action));

        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * Reads and writes the shared timestamp map on the caller's thread. A widget redrawn in the
     * last 10 seconds is left untouched, so any caller that must force a redraw first removes that
     * widget's timestamp.
     */
    static void drawWidget(StoreFrontWidgetService service, int widgetId,
            int offset) {
        // Skip widgets that were redrawn less than 10 seconds ago
        Long lastUpdate = (Long) service.widgetTimestamps.get(widgetId);
        if (lastUpdate != null
                && SystemClock.elapsedRealtime() - lastUpdate < 10000L) {
            return;
        }

        // Pick the store shown at the current offset
        StoreLink store;
        if (!service.dataSource.isEmpty()) {
            List<StoreLink> stores = new ArrayList<StoreLink>();
            WidgetStorage storage = new WidgetStorage(service);
            for (String name : storage.getStoreNames(widgetId)) {
                StoreLink link = (StoreLink) service.dataSource.lookup(name);
                if (link != null) {
                    stores.add(link);
                }
            }
            // If none of the widget's saved store names resolve in the current data source, the
            // widget falls back to every store.
            if (stores.isEmpty()) {
                stores.addAll(service.dataSource.getAll());
            }
            if (!stores.isEmpty()) {
                int size = stores.size();
                // Wraps a possibly negative offset into range: with 3 stores, offset -1 gives (-1
                // % 3 + 3) % 3 = 2 and offset 4 gives (1 + 3) % 3 = 1.
                store = stores.get((offset % size + size) % size);
            } else {
                store = null;
            }
        } else {
            store = null;
        }

        RemoteViews views;
        // With recommendations off, or with no store to show, the greeting layout is used, and a
        // tap opens the store categories.
        if (!RecommenderSettings.isDataAccepted(service)) {
            views = new RemoteViews(service.getPackageName(),
                    R.layout.greetingwidget);
            views.setOnClickPendingIntent(R.id.greeting_widget,
                    service.createOpenStoreIntent());
        } else if (store == null) {
            views = new RemoteViews(service.getPackageName(),
                    R.layout.greetingwidget);
            views.setOnClickPendingIntent(R.id.greeting_widget,
                    service.createOpenStoreIntent());
        } else {
            views = new RemoteViews(service.getPackageName(),
                    R.layout.widget_layout_v1_0);
            // A store without its own category title shows the generic Category string.
            if (store.getCategoryTitle() == null) {
                views.setTextViewText(R.id.category_title, service
                        .getResources().getString(R.string.Category));
            } else {
                views.setTextViewText(R.id.category_title,
                        store.getCategoryTitle());
            }
            views.setOnClickPendingIntent(R.id.left_arrow,
                    service.createSwitchIntent(widgetId, "left"));
            views.setOnClickPendingIntent(R.id.right_arrow,
                    service.createSwitchIntent(widgetId, "right"));

            // Load the store logo
            Bitmap logo = null;
            if (store.getLogoUri() != null) {
                // The logo is decoded from a content-resolver URI at the current logo size. A
                // missing file is only logged, and the finally block closes the stream whenever it
                // was opened.
                InputStream stream = null;
                try {
                    stream = service.getContentResolver().openInputStream(
                            Uri.parse(store.getLogoUri()));
                    logo = BitmapDecoder.decodeScaledStream(stream,
                            service.logoWidth, service.logoHeight);
                } catch (FileNotFoundException e) {
                    Log.e("StoreFront_log", "Failed to read widget logo! ("
                            + store.getLogoUri() + ")");
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            StoreFrontLog.logError("Couldn't close input stream", e);
                        }
                    }
                }
            }
            // A logo left null by a missing URI or a failed read is replaced by the default logo
            // at the same size.
            views.setImageViewBitmap(R.id.widget_icon,
                    logo == null
                    ? BitmapDecoder.decodeScaledResource(service.getResources(),
                            service.logoWidth, service.logoHeight)
                    : logo);

            // A copy of the store's list, so another widget drawn from the same catalog still
            // finds every product.
            ItemList feed = new ItemList(store.getProducts().getItems());
            feed.setRandomOrder(store.getProducts().isRandomOrder());
            // FLAG_UPDATE_CURRENT gives a matching PendingIntent this redraw's intent, so the icon
            // fires it, and another widget on the same store keeps a live icon.
            views.setOnClickPendingIntent(R.id.widget_icon_frame,
                    PendingIntent.getActivity(service, 0, store.getIntent(),
                            PendingIntent.FLAG_UPDATE_CURRENT));

            // Fill the item slots with products whose images are cached
            Resources resources = service.getResources();
            boolean noItems = true;
            // Each pass takes one product out of the feed's item list, at random or from the
            // front. If its image is not in the cache, slot is decremented so the same slot tries
            // the next product. The loop ends after three filled slots or once the feed is empty,
            // and leftover slots are hidden. It depends on getCount falling as items are removed.
            for (int slot = 1; slot <= 3; slot++) {
                if (feed.getCount() > 0) {
                    ActionInfo product;
                    if (feed.isRandomOrder()) {
                        product = (ActionInfo) feed.getItems().remove(
                                (int) (Math.random() * feed.getCount()));
                    } else {
                        product = (ActionInfo) feed.getItems().remove(0);
                    }
                    // View ids are looked up by name, so the layout must define widget_image_1..3,
                    // widget_item_1..3 and widget_item_text_1..3.
                    int imageId = resources.getIdentifier("widget_image_"
                            + slot, "id", service.getPackageName());
                    Bitmap image = null;
                    if (product.getLabel() != null) {
                        image = (Bitmap) service.downloadCache
                                .getValue(product.getLabel());
                    }
                    if (image == null) {
                        // Not cached, try the next product in this slot
                        slot--;
                    } else {
                        // RemoteViews actions apply in order, so the bitmap set next replaces this
                        // overlay resource.
                        views.setImageViewResource(imageId,
                                R.drawable.temp_image_overlay);
                        views.setImageViewBitmap(imageId, image);
                        views.setViewVisibility(resources.getIdentifier(
                                "widget_item_" + slot, "id",
                                service.getPackageName()), View.VISIBLE);
                        views.setTextViewText(resources.getIdentifier(
                                "widget_item_text_" + slot, "id",
                                service.getPackageName()), product.getName());
                        views.setOnClickPendingIntent(resources.getIdentifier(
                                "widget_item_" + slot, "id",
                                service.getPackageName()), PendingIntent
                                .getActivity(service, 0, product.getIntent(), 0));
                        noItems = false;
                    }
                } else {
                    views.setViewVisibility(resources.getIdentifier(
                            "widget_item_" + slot, "id",
                            service.getPackageName()), View.INVISIBLE);
                }
            }

            // Show placeholders when no product could be shown
            if (noItems) {
                // When no product had a cached image, all three slots show the placeholder with
                // empty text, and a tap sends the "nothing" service intent.
                PendingIntent nothing = PendingIntent.getService(service, 0,
                        new Intent("nothing"), 0);
                for (int slot = 1; slot <= 3; slot++) {
                    views.setImageViewResource(resources.getIdentifier(
                            "widget_image_" + slot, "id",
                            service.getPackageName()),
                            R.drawable.placeholder_widget);
                    views.setViewVisibility(resources.getIdentifier(
                            "widget_item_" + slot, "id",
                            service.getPackageName()), View.VISIBLE);
                    views.setTextViewText(resources.getIdentifier(
                            "widget_item_text_" + slot, "id",
                            service.getPackageName()), "");
                    views.setOnClickPendingIntent(resources.getIdentifier(
                            "widget_item_" + slot, "id",
                            service.getPackageName()), nothing);
                }
            }
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(service);
        // The exception is logged rather than passed to the caller. The timestamp below is still
        // recorded, so this widget is skipped for the next 10 seconds.
        try {
            manager.updateAppWidget(widgetId, views);
        } catch (NullPointerException e) {
            StoreFrontLog.logError("[StoreFrontWidgetService] NullPointerException when redrawing widget. The remoteView probably contained something which was null.",
                    e);
        }
        // elapsedRealtime counts time since boot, so the 10-second window is not affected by
        // changes to the wall clock.
        service.widgetTimestamps.put(widgetId, SystemClock.elapsedRealtime());
    }

    public static boolean hasWidgets(Context context) {
        // True when at least one widget of the provider component is placed.
        return widgetIds(context).length > 0;
    }

    /**
     * A custom action plus the categories URI and MIME type open the store's category list; the
     * greeting layout uses this intent.
     */
    final PendingIntent createOpenStoreIntent() {
        Intent intent = new Intent();
        intent.setAction("com.sonyericsson.androidapp.storefront.OPEN_STOREFRONT");
        intent.setDataAndType(ContentUris.categoriesUri,
                "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.categories");
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can change the density-based logo size, so the size is
        // recomputed.
        loadLogoSize(this);
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadLogoSize(this);

        // An existing loader is reused, but init runs on every onCreate with the application
        // context and a new ImageCache wrapping the loader.
        if (this.downloadCache == null) {
            this.downloadCache = new WidgetImageCache(this, logoWidth,
                    logoHeight);
        }
        Context applicationContext = this.getApplicationContext();
        this.downloadCache.init(applicationContext, new ImageCache(
                this.downloadCache));

        // Start the worker thread
        if (this.workerThread == null) {
            // stopping is cleared before the new thread starts, so that thread never sees the flag
            // from an earlier shutdown.
            this.stopping = false;
            this.workerThread = new WidgetUpdateThread(this);
            this.workerThread.start();
        }
        // Register for configuration changes.
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_CONFIGURATION_CHANGED);
        // On configuration changes, RefreshReceiver clears all redraw timestamps and wakes waiters
        // on the shared condition.
        registerReceiver(this.clearReceiver, filter);

        // Register for screen states.
        filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(this.screenReceiver, filter);

        this.ready = true;
    }

    @Override
    public void onDestroy() {
        // Unregister config receiver.
        unregisterReceiver(this.clearReceiver);
        unregisterReceiver(this.screenReceiver);

        // Stop the thread
        if (this.workerThread != null) {
            // Shutdown sets the volatile flag, wakes the thread and waits up to 3 seconds. The
            // reference is dropped whether or not the thread has finished, and an interrupt only
            // ends the wait early.
            this.stopping = true;
            this.workerThread.notifyWaiters();
            try {
                this.workerThread.join(3000);
            } catch (InterruptedException e) {
            }
            this.workerThread = null;
        }
        // Release image cache
        if (this.downloadCache != null) {
            // The loader is released and set to null, so the next onCreate builds a new one.
            this.downloadCache.release();
            this.downloadCache = null;
        }
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onDownloaded(String id, String url) {
    }

    @Override
    public final void onFailed(String url) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed. When ready is
        // false the command is dropped and START_NOT_STICKY is returned instead.
        int retVal = START_STICKY;
        // Drop the command if the service is not ready.
        if (!this.ready) {
            retVal = START_NOT_STICKY;
        } else {
            // A null intent, as delivered on a sticky restart, or an intent without an action is
            // ignored.
            if ((intent != null) && (intent.getAction() != null)) {
                String action = intent.getAction();

                if (action.equals(ACTION_SWITCH_CATEGORY)) {
                    // Expects a URI built by createSwitchIntent; a non-numeric segment 0 makes
                    // parseInt throw.
                    List<String> data = intent.getData().getPathSegments();
                    int widgetId = Integer.parseInt(data.get(0));
                    String direction = data.get(1);

                    // Commands are handed to the worker thread rather than run here on the
                    // service's main thread.
                    this.workerThread.enqueue(new CategorySwitchTask(this,
                            widgetId, direction));

                } else if (action.equals("update_widget")) {
                    this.workerThread.enqueue(new WidgetUpdateTask(this, intent));

                } else if (action.equals("delete_widgets")) {
                    this.workerThread.enqueue(new WidgetDeleteTask(this, intent));

                } else if (action.equals("register_empty_widgets")) {
                    this.workerThread.enqueue(new WidgetRegisterTask(this));
                }
            }
        }
        return retVal;
    }

    private void loadLogoSize(Context context) {
        // The size comes from the extended density setting and the WIDGET image type; first is the
        // width and second is the height.
        String density = RecommenderSettings.getExtendedDensity(context);
        Pair<Integer, Integer> size = ImageDimensions.getImageSize(context,
                ImageType.WIDGET, density);
        this.logoWidth = size.first;
        this.logoHeight = size.second;
    }

    static final int[] widgetIds(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The provider component is named explicitly, so only this app's widgets are counted.
        int placedIds[] = manager.getAppWidgetIds(new ComponentName(
                "com.sonyericsson.androidapp.storefront",
                "com.sonyericsson.androidapp.storefront.widget.StoreFrontWidgetProvider"));

        // The result is a new array holding the manager's ids; an empty result gives an empty
        // array.
        int retVal[] = new int[placedIds.length];
        if (placedIds.length > 0) {
            System.arraycopy(placedIds, 0, retVal, 0, placedIds.length);
        }
        return retVal;
    }

    static void reloadCatalog(StoreFrontWidgetService service) {
        // Replaces the shared data source with a newly built catalog; drawWidget uses whichever
        // reference is current when it runs.
        service.dataSource = CatalogFactory.createCatalog(service).getCatalog();
    }

    private RefreshReceiver clearReceiver = new RefreshReceiver(this);
    private ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);
    private static final String ACTION_SWITCH_CATEGORY = "switch_category";

    /**
     * The loader drawWidget reads cached product bitmaps from; it is null between onDestroy and
     * the next onCreate.
     */
    ImageLoader downloadCache;

    WidgetUpdateThread workerThread;

    DataSource dataSource;

    final ReentrantLock lock = new ReentrantLock();

    /**
     * The condition belongs to lock; RefreshReceiver signals it after clearing timestamps, so
     * anything waiting on it wakes.
     */
    final Condition condition = lock.newCondition();

    /**
     * Held by the delete and register tasks around their WidgetStorage reads and writes.
     */
    final ReentrantLock widgetLock = new ReentrantLock();

    /**
     * Both maps are keyed by widget id. widgetTimestamps holds the elapsedRealtime of the last
     * push and widgetOffsets holds the signed store index.
     */
    HashMap widgetTimestamps = new HashMap();
    HashMap widgetOffsets = new HashMap();
    /**
     * volatile so the worker thread sees the value that onDestroy sets on the main thread.
     */
    volatile boolean stopping = false;
    boolean ready = true;
    boolean timedOut = false;
    int logoWidth = 0;
    int logoHeight = 0;
}

/*
 * Client-side handle on ImageCacheService for one Context. init registers DownloadResultReceiver
 * for finished and failed broadcasts and binds the service. ImageCacheConnection then stores the
 * service, sets connected and calls onConnected on every listener. requestImage works only after
 * that: it records the url in pendingRequests and asks the service for a path, which comes back at
 * once if cached or as null while the download runs. The receiver later matches each broadcast
 * against pendingRequests and notifies listeners. shutdown clears the flags, unregisters the
 * receiver and unbinds.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A rather heavy interface class to the ImageCacheService component.
 * <p>
 * Use requestImage(String url) to make download requests with String representing file uniquely.
 * Use ImageCacheListener to be updated when these requests are fulfilled.
 * <p>
 * Remember to call shutdown() to release the resources allocated by the. Note that this requires
 * that init() has been called successfully before.
 * 
 * @see ImageCacheListener
 */
public final class ImageCache {

    // the connection to service.
    /* package */ImageCacheService service;

    // anybody interested in resutls queue here
    /* package */Queue<ImageCacheListener> listeners =
            new ConcurrentLinkedQueue<ImageCacheListener>();

    // requests
    /* package */Map<String, String> pendingRequests = new HashMap<String, String>();

    // we need context here as we will unregister this receiver.
    private Context context;

    /**
     * A receiver used to receive the broadcasted message from service. indication success or
     * failure.
     */
    private BroadcastReceiver receiver = new DownloadResultReceiver(this);

    /* package */boolean connected = false;

    // set once init() has been called
    /* package */boolean initialized = false;

    /**
     * The same connection instance is passed to bindService and unbindService, as unbinding
     * requires.
     */
    private ServiceConnection connection = new ImageCacheConnection(this);

    /**
     * Creates a new ImageCache object. This object cannot be used before init() method is called
     * with a suitable Context reference, never reuse without creating a fresh cache.
     * <p>
     * You should put both the ImageCache and the subclass of ImageCacheListener inside another
     * object. Make related classes implement hidden interfaces.
     * 
     * @param listener, receiver for completion notifications.
     */
    public ImageCache(ImageCacheListener listener) {
        // The constructor's listener is first in the queue, so iteration in the receiver and the
        // connection reaches it first.
        listeners.add(listener);
    }

    /**
     * Returns immediate path for this image if cache contains it, otherwise returns null.
     * <p>
     * 
     * @param url
     * @return null or a local path.
     * 
     * @throws InternalError if the service reference is missing although the cache is connected.
     * @throws IllegalStateException if ImageCache isn't properly initialized.
     */
    public final String requestImage(String url) {

        // Checks run in order: init not called, then service not bound yet, then a missing service
        // reference.
        if (!initialized) {
            throw new IllegalStateException("ImageCache initialization not called.");

        }
        if (!connected) {
            throw new IllegalStateException("ImageCache still under initialization.");
        }

        if (service == null) {
            // we can only land here if init procedure is broken
            throw new InternalError("ImageCacheService is null! "
                    + "This probably means that there is an implementation error in ImageCache.");
        }

        // register this url to list of pending request
        pendingRequests.put(url, url);

        // If not found, will start the download and leave request pending. We don't know the
        // name of the file before it is downloaded.
        String filename = service.getFilePath(url);

        // this request was already handled
        if (filename != null) {
            // Only a path that is served at once clears the entry. On null the url stays pending
            // so DownloadResultReceiver forwards the later broadcast, and repeated requests for
            // one url keep a single map entry, so one broadcast notifies once.
            pendingRequests.remove(url);
        }

        return filename;
    }

    /**
     * You should call this before releasing the resource. This impelmentation is not thread-safe
     * and will throw unchacked exceptions if concurrent calls are made.
     * <p>
     */
    public final void shutdown() {
        // Throws only when both flags are false, which is also the state after
        // onServiceDisconnected has cleared them.
        if (!connected && !initialized) {
            throw new IllegalStateException("ImageCache not initialized.");
        }

        // Flags are cleared first so later requestImage calls throw instead of reaching the
        // service.
        initialized = false;
        connected = false;
        // pending requests are lost. you should remove pending requests.
        pendingRequests.clear();

        // unregister from events
        // we don't want to receive events from unbinded service
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered, ignore
        }

        // Clearing context afterwards leaves nothing bound to this instance.
        if (context != null) {
            context.unbindService(connection);
            context = null;
        }
    }

    /**
     * Binds service with context. You must call this method name-sake shutdown() in order to
     * receive notifications.
     * <p>
     * After shutdown this object is no longer usable. See ImageCache.
     * <p>
     * Use provided ImageCacheListener interface to handle when service is available.
     * <p>
     * 
     * @param con
     * @throws IllegalStateException if init has already been called.
     */
    public final void init(Context con) {
        // Either flag being set blocks a second init.
        if (initialized || connected) {
            throw new IllegalStateException("ImageCache initialization already called.");
        }

        // connected stays false until onServiceConnected, so between here and then isConnected is
        // false and requestImage throws the still-under-initialization error.
        initialized = true;
        this.context = con;
        pendingRequests.clear();
        // listen for download results, bind service and register receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FINISHED");
        filter.addAction("com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED");
        // The receiver is registered before binding, so broadcasts for downloads started right
        // after connecting are not missed.
        context.registerReceiver(receiver, filter);

        Intent intent = new Intent(con, ImageCacheService.class);
        // BIND_AUTO_CREATE starts the service if needed, which runs its onCreate and resumes
        // unfinished downloads.
        con.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Adds a listener to receive notifications when file downloads complete. If a download
     * succeeds onDownloaded method will be invoked for each listener. Order of notifications within
     * a download is undefined but most likely according to adding time.
     * <p>
     * You can you add listener to more than one object.
     * <p>
     * 
     * @param listener
     */
    public final void addListener(ImageCacheListener listener) {
        // The queue keeps duplicates, so a listener added twice is notified twice per event.
        listeners.add(listener);
    }

    /**
     * Returns status of initialization.
     * 
     * @return true if the service is avasilable
     */
    public final boolean isConnected() {
        // Set true only by ImageCacheConnection once the binder arrives, and cleared by shutdown
        // or a disconnect.
        return connected;
    }

    /**
     * Removes a listener. If no such listener exists nothing is done.
     * <p>
     * 
     * @param listener functional listener added with addListener() method.
     */
    public final void removeListener(ImageCacheListener listener) {
        // Removes one occurrence; a listener added twice stays registered once.
        listeners.remove(listener);
    }
}

/*
 * Abstract bitmap cache on top of AbstractValueCache. A miss in getValue calls loadValue, which
 * either parks the key until the ImageCache connects or queues a DecodeKeyTask. That task asks the
 * ImageCache for a local path; when the file is not cached yet, the later onDownloaded callback
 * queues a DecodeFileTask instead. Both tasks decode on a cached thread pool, store the bitmap
 * with putValue and post delivery through handler to the subclass's onBitmapLoaded. init must be
 * called for keys to be decoded, and release ends the ImageCache.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implements an image loader for other components. Depends on ImageCache
 * 
 * @see ImageCacheListener
 */
public abstract class ImageLoader extends AbstractValueCache implements ImageCacheListener {

    /**
     * Maximum width of returned bitmaps
     */
    int width;

    /**
     * Maximum height of returned bitmaps
     */
    int height;

    /**
     * To load files
     */
    ImageCache imageCache;

    /**
     * Used to interact with UI thread
     */
    Handler handler = new Handler();

    /**
     * A cached pool grows with demand, so decode jobs do not wait behind one another.
     */
    private TaskExecutor executor = new TaskExecutor();

    /**
     * Stores pending download keys for ImageCacheListener interface
     */
    private Set<String> pendingKeys = new HashSet<String>();

    /**
     * A width or height of 0 or less makes both decode tasks load the image at full size. The
     * Handler is created on the constructing thread, so that thread needs a Looper for deliveries
     * to arrive.
     */
    public ImageLoader(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    private void loadOrQueue(String key) {
        // Keys requested before the service connects go into a HashSet, so repeated requests for
        // one key collapse into one decode when onConnected replays them.
        if (!isCacheReady()) {
            pendingKeys.add(key);
        } else {
            // decode image on thread pool, deliver via handler.
            DecodeKeyTask task = new DecodeKeyTask(this, key);
            executor.execute(task);
        }
    }

    final boolean isCacheReady() {
        return imageCache != null && imageCache.isConnected();
    }

    /**
     * Called by ImageCache once initialization is complete.
     */
    @Override
    public final void onConnected() {
        // ImageCacheConnection sets connected before calling onConnected, so each replayed key
        // becomes a DecodeKeyTask and nothing is added back to pendingKeys while it is iterated.
        Iterator<String> it = pendingKeys.iterator();
        while (it.hasNext()) {
            String next = it.next();
            loadOrQueue(next);
        }
        pendingKeys.clear();
    }

    /**
     * Only init is called on the cache here; this loader must already be among its listeners, for
     * example as the ImageCache constructor argument, to get onConnected and onDownloaded.
     */
    public final void init(Context con, ImageCache cache) {
        this.imageCache = cache;
        this.imageCache.init(con);
    }

    @Override
    public final void loadValue(Object url) {
        loadOrQueue((String)url);
    }

    /**
     * implemented by a subclass. Delivers bitmaps to clients.
     * 
     * @param url the key to look up the bitmap.
     * @param b the loaded bitmap
     */
    public abstract void onBitmapLoaded(String url, Bitmap b);

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onDownloaded(String url, String filename) {
        // pass to executor which will deliver to client.
        DecodeFileTask task = new DecodeFileTask(this, filename, url);
        executor.execute(task);
    }

    @Override
    public final void onFailed(String url) {
    }

    public final void release() {
        // Afterwards isCacheReady is false, so DecodeKeyTask jobs still waiting in the pool do
        // nothing.
        imageCache.shutdown();
        imageCache = null;
    }
}

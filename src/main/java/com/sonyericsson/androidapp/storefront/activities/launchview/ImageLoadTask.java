/*
 * Downloads and decodes the header images for a set of feed items on a background thread, collects
 * them in a CacheListener keyed by URL, and hands that cache to a LoadCallback on the UI thread.
 * doInBackground registers the task as a listener on the ImageCache and requests each URL. Images
 * that come back at once as a file name are decoded inline, while the rest arrive through
 * onDownloaded, onFailed or onDisconnected. A CountDownLatch with one count per URL ties these
 * paths together, and the static instances list lets cancelAll reach every task still running.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sonyericsson.androidapp.storefront.downloadcache.AbstractValueCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCacheListener;
import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An AsyncTask subclass that loads the promotional images and screen shots necessary for showing the app header.
 */
public final class ImageLoadTask extends AsyncTask<FeedItem, Void, AbstractValueCache> implements ImageCacheListener {
    /**
     * Creates a new AsyncTask loading the data from source.
     *
     * @param imageSource The ImageCache that provides the image files.
     * @param callback The callback invoked when all the images have been loaded.
     */
    public ImageLoadTask(final ImageCache imageSource, final LoadCallback callback) {
        source = imageSource;
        this.callback = callback;
        useThumbnail = true;
        // Registered here and removed in onPostExecute or onCancelled, so cancelAll can reach the
        // task in between.
        instances.add(this);
    }

    @Override
    protected AbstractValueCache doInBackground(final FeedItem... feedItems) {
        // The promotional image comes first, falling back to the screenshot; ImagesReadyCallback
        // uses the same rule to read the results back, because the cache keys are these URLs. A
        // URL shared by two items is requested once, as the ImageCache reports it once.
        final Set<String> urls = new LinkedHashSet<String>();

        for (final FeedItem item : feedItems) {
            if (useThumbnail) {
                if (item.promotionalImageUrl != null) {
                    urls.add(item.promotionalImageUrl);
                } else {
                    urls.add(item.screenshotUrl);
                }
            } else {
                urls.add(item.imageUrl);
            }
        }

        // One count per URL. Counts are released by inline decodes, by PreloadTask and by
        // onFailed, or all at once by onDisconnected.
        latch = new CountDownLatch(urls.size());

        // The listener must be added before any request, so downloads started below can report
        // back.
        source.addListener(this);

        for (final String url : urls) {
            // Once disconnected, no more requests are made; onDisconnected drains the rest of the
            // latch.
            if (!source.isConnected()) {
                break;
            }

            // A non-null file name means the image is already on disk and is decoded here; null
            // leaves the count to be released by a later listener callback.
            final String filename = source.requestImage(url);

            if (filename != null) {
                final Bitmap img = BitmapDecoder.decodeFile(filename);

                cache.putValue(url, img);
                latch.countDown();
            }
        }

        try {
            // The wait scales with what is still outstanding: with 3 images pending it waits at
            // most 3 × 4000 = 12000 ms, and with none it returns at once. The cache is returned
            // whether or not every image arrived.
            latch.await(latch.getCount() * LATCH_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        return cache;
    }

    @Override
    protected void onPostExecute(final AbstractValueCache result) {
        // The listener is removed only after the callback has read the cache.
        instances.remove(this);
        callback.onCacheReady(result);
        source.removeListener(this);
    }

    @Override
    protected void onCancelled() {
        // A task cancelled by cancelAll never reaches onPostExecute, so it lets go of the list
        // and the ImageCache here.
        instances.remove(this);
        source.removeListener(this);
    }

    @Override
    public void onDisconnected() {
        // Discount the numbers of remaining images in the latch
        final long remaining = latch.getCount();
        // Counting down to zero releases the await in doInBackground without waiting for the
        // timeout.
        for (int i = 0; i < remaining; ++i) {
            latch.countDown();
        }
    }

    @Override
    public void onConnected() {
        // Do nothing.
    }

    @Override
    public void onFailed(final String url) {
        // A failed download still counts down, so the task does not wait the full timeout for it.
        latch.countDown();
    }

    @Override
    public void onDownloaded(final String url, final String filename) {
        // Decoding is moved to another AsyncTask so this callback returns quickly; PreloadTask
        // releases the count.
        final PreloadTask preloader = new PreloadTask(this, url, filename);
        preloader.execute();
    }

    /**
     * Cancels all outstanding instances of ImageLoadTask.
     */
    public static void cancelAll() {
        for (final ImageLoadTask task : instances) {
            // Passing true lets a running doInBackground be interrupted, which ends its latch
            // wait.
            task.cancel(true);
        }
    }

    /**
     * The ImageCache that provides access to the actual image files.
     */
    private ImageCache source;
    /**
     * The cache that collects the loaded images.
     */
    /* package */AbstractValueCache cache = new CacheListener(this);

    /**
     * True to load the promotional images/screen shots, false to load the images at imageUrl.
     */
    private boolean useThumbnail;
    /**
     * The number of milliseconds to wait for each image still outstanding.
     */
    private static final long LATCH_TIMEOUT = 4000L;
    /* package */CountDownLatch latch;
    /**
     * The callback to invoke when the images have been loaded.
     */
    private LoadCallback callback;
    /**
     * The list of ImageLoadTasks currently executing.
     */
    private static final List<ImageLoadTask> instances = new ArrayList<ImageLoadTask>();
}

/*
 * Decodes one downloaded image file off the UI thread, stores the bitmap in its ImageLoadTask's
 * cache under the image URL, and releases one count of that task's latch.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;

/**
 * An AsyncTask subclass that decodes a downloaded image and stores it in an ImageLoadTask's cache.
 */
final class PreloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Creates a new AsyncTask for preloading bitmaps.
     *
     * @param inOwner The ImageLoadTask that will execute the preloader.
     * @param inKey The cache key.
     * @param inUrl The path of the downloaded image file.
     */
    PreloadTask(final ImageLoadTask inOwner, final String inKey, final String inUrl) {
        super();
        owner = inOwner;
        key = inKey;
        url = inUrl;
    }

    @Override
    protected Void doInBackground(final Void... args) {
        // A value already in the cache is not decoded again.
        Bitmap img = (Bitmap) owner.cache.getValue(key);

        if (img == null) {
            img = BitmapDecoder.decodeFile(url);
            owner.cache.putValue(key, img);
        }

        // The count is released whether or not a decode happened, so each onDownloaded releases
        // exactly one of the owner's pending images.
        owner.latch.countDown();

        return null;
    }

    /**
     * The ImageLoadTask that created the instance.
     */
    final ImageLoadTask owner;
    /**
     * The key to use for storing the image bitmap on the cache.
     */
    final String key;
    /**
     * The path of the image file to decode.
     */
    final String url;
}

/*
 * An ImageLoader for list images of a fixed width and height that refreshes its CategoryAdapter
 * whenever a bitmap finishes loading.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.graphics.Bitmap;

import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;

/**
 * ImageLoader that will notify the outer adapter when new images are loaded.
 */
final class AdapterImageCache extends ImageLoader {
    /**
     * Creates a new adapter image cache instance.
     *
     * @param inAdapter The adapter that uses the cache.
     * @param width The image width.
     * @param height The image height.
     */
    AdapterImageCache(final CategoryAdapter inAdapter, final int width, final int height) {
        super(width, height);
        adapter = inAdapter;
    }

    @Override
    public void onBitmapLoaded(final String url, final Bitmap bitmap) {
        // The URL and bitmap are not used; re-binding makes getView read the new bitmap from the
        // cache.
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter instance to use for notification when new bitmaps are loaded.
     */
    final CategoryAdapter adapter;
}

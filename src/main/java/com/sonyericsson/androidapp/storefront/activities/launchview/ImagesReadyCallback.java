/*
 * Receives the finished image cache from ImageLoadTask and moves each headline item's bitmap into
 * the activity's headlineImages. It then hides unused page indicators, restarts the slideshow and
 * empties the cache.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.graphics.Bitmap;
import android.view.View;

import com.sonyericsson.androidapp.storefront.downloadcache.AbstractValueCache;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.Set;

/**
 * The callback used when the app header images are ready.
 */
final class ImagesReadyCallback implements LoadCallback {
    /**
     * Creates a new callback instance.
     *
     * @param inActivity The current LaunchActivity instance.
     */
    ImagesReadyCallback(final LaunchActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public void onCacheReady(final AbstractValueCache results) {
        final Set<FeedItem> keys = activity.headlineItems;

        for (final FeedItem item : keys) {
            final Bitmap image;

            // If there is no promotional image show the screen-shot instead
            if (item.promotionalImageUrl != null) {
                // Uses the same URL choice as ImageLoadTask, so the lookup key matches the key the
                // bitmap was stored under.
                image = (Bitmap) results.getValue(item.promotionalImageUrl);
            } else {
                image = (Bitmap) results.getValue(item.screenshotUrl);
            }
            
            activity.headlineImages.put(item, image);
        }
        
        // Indicators from the image count up to index 4 are hidden; with 3 images, indicators 3
        // and 4 go.
        for (int i = activity.headlineImages.size(); i < 5; ++i) {
            activity.indicators[i].setVisibility(View.GONE);
        }

        // Removing first keeps a single slideshow chain; posting then shows the new images without
        // waiting for the next delay.
        activity.handler.removeCallbacks(activity.slideshow);
        activity.handler.post(activity.slideshow);

        // The bitmaps are now referenced from headlineImages, so the cache's entries are no longer
        // needed.
        results.clearValues();
    }

    /**
     * The current LaunchActivity instance.
     */
    final LaunchActivity activity;
}

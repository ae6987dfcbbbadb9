/*
 * Connects the ImageLoader base class to CategoryAdapter. It is built with the adapter's thumbnail
 * width and height. When a bitmap arrives for a URI, onBitmapLoaded takes the waiting row holder
 * out of the adapter's pendingImages and shows the image in it.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.graphics.Bitmap;
import android.view.View;

import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;

final class ThumbnailCache extends ImageLoader {

    final CategoryAdapter adapter;

    ThumbnailCache(final CategoryAdapter adapter, final int maxWidth, final int maxHeight) {

        super(maxWidth, maxHeight);

        this.adapter = adapter;
    }

    /**
     * Called when an image loads asynchronously.
     */
    @Override
    public final void onBitmapLoaded(final String uri, final Bitmap bitmap) {

        // Remove the pending update regarding this image URI.
        final ListEntryHolder holder = this.adapter.pendingImages.remove(uri);
        // No holder means no row is currently waiting for this URI, so the bitmap is not shown
        // anywhere.
        if (holder != null) {
            // Cause the redraw of this view only here:
            holder.image.setVisibility(View.INVISIBLE);
            holder.image.setImageBitmap(bitmap);
            holder.image.setVisibility(View.VISIBLE);
        }
    }

}// End of class ThumbnailCache

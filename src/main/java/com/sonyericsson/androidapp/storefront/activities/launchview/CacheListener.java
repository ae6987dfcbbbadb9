/*
 * A value cache whose loadValue does nothing, so it holds only the bitmaps that ImageLoadTask and
 * PreloadTask put in it; it keeps a reference to the ImageLoadTask that created it.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import com.sonyericsson.androidapp.storefront.downloadcache.AbstractValueCache;

/**
 * The value cache filled by an ImageLoadTask.
 */
final class CacheListener extends AbstractValueCache {
    @Override
    public void loadValue(final Object key) {
        // Do nothing; the ImageLoadTask puts the values itself.
    }

    /* package */CacheListener(final ImageLoadTask inOwner) {
        super();
        owner = inOwner;
    }

    /**
     * The ImageLoadTask that created the instance.
     */
    final ImageLoadTask owner;
}

package com.sonyericsson.androidapp.storefront.activities.launchview;

import com.sonyericsson.androidapp.storefront.downloadcache.AbstractValueCache;

/**
 * Interface implemented by classes that are to be notified when an ImageLoadTask has finished execution.
 */
public interface LoadCallback {
    /**
     * Invoked when ImageLoadTask has finished execution.
     *
     * @param results The result cache.
     */
    void onCacheReady(AbstractValueCache results);

}

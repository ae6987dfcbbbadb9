/*
 * Local Binder that hands the ImageCacheService instance to ImageCacheConnection; it works only
 * for in-process binds, since the client casts to this class.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.os.Binder;

/**
 * Allows binding a service component to it's clients. Used in component startup.
 * <p>
 */
public final class ImageCacheBinder extends Binder {

    final ImageCacheService service;

    public ImageCacheBinder(ImageCacheService service) {
        this.service = service;
    }

    final ImageCacheService getService() {
        return this.service;
    }
}

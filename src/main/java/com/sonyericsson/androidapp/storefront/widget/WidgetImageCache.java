/*
 * An ImageLoader built at the widget logo size that keeps the service and ignores finished bitmap
 * loads. drawWidget only reads bitmaps already in this cache and never waits for one.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.graphics.Bitmap;

import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;

final class WidgetImageCache extends ImageLoader {
    WidgetImageCache(StoreFrontWidgetService theService,
            int width, int height) {
        super(width, height);
        this.service = theService;
    }

    @Override
    public final void onBitmapLoaded(String id, Bitmap bitMap) {
    }

    final StoreFrontWidgetService service;
}

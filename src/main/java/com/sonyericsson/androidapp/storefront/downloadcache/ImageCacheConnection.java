/*
 * Turns bind and unbind events for ImageCacheService into ImageCache state and listener callbacks.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Iterator;

/**
 * How the ImageCache sees and plays with service.
 */
final class ImageCacheConnection implements ServiceConnection {

    final ImageCache owner;

    /**
     * Create
     * 
     * @param owner
     */
    ImageCacheConnection(ImageCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works for an in-process bind, where onBind hands back the ImageCacheBinder
        // itself.
        ImageCacheBinder binder = (ImageCacheBinder)service;
        owner.service = binder.getService();
        // connected is set before notifying, so listeners that call requestImage from onConnected
        // pass its checks.
        owner.connected = true;
        // notify listeners that it is time to request file downloads
        Iterator<ImageCacheListener> it = owner.listeners.iterator();
        while (it.hasNext()) {
            ImageCacheListener listener = it.next();
            listener.onConnected();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Clearing both flags makes requestImage throw from now on; the service field keeps the
        // old reference.
        owner.initialized = false;
        owner.connected = false;
        Iterator<ImageCacheListener> it = owner.listeners.iterator();
        while (it.hasNext()) {
            ImageCacheListener listener = it.next();
            listener.onDisconnected();
        }

    }
}

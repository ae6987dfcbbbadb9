/*
 * Hands out status monitors. Each call builds a new FacebookStatusMonitorImpl bound to the given
 * context, and the caller must still call start before listeners hear anything and stop when done.
 */
package com.sonyericsson.androidapp.storefront.facebook;

import android.content.Context;

import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookStatusMonitor;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookStatusMonitorImpl;

/**
 * Provides access to the facebook stuff
 */
public final class FacebookFactory {

    /**
     * Creates a new instance of the status monitor
     * 
     * @param context {@link Context}
     * @return {@link FacebookStatusMonitor}
     */
    public static final synchronized FacebookStatusMonitor create(final Context context) {
        return new FacebookStatusMonitorImpl(context);
    }
}

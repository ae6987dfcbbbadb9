/*
 * Registers a StatusReceiver for FACEBOOK_STATUS_CHANGED broadcasts and keeps the listeners it
 * notifies, in registration order. Call start once before stop, because stop unregisters only the
 * receiver from the latest start and then clears all listeners.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A monitor for receiving state changes of facebook.
 */
public final class FacebookStatusMonitorImpl implements FacebookStatusMonitor {

    /**
     * Package-visible so that StatusReceiver can iterate it directly; duplicates are allowed and
     * each copy is called.
     */
    final List<StatusListener> listeners = new ArrayList<StatusListener>();
    private final Context context;

    /**
     * The receiver of the state.
     */
    private StatusReceiver receiver;

    /**
     * Instantiates a new status monitor.
     * 
     * @param context the context {@link Context}
     */
    public FacebookStatusMonitorImpl(final Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start() {
        receiver = new StatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sonyericsson.androidapp.storefront.FACEBOOK_STATUS_CHANGED");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addListener(final StatusListener listener) {
        listeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void stop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so stop without a prior start fails.
        context.unregisterReceiver(receiver);
        listeners.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeListener(final StatusListener listener) {
        listeners.remove(listener);
    }
}

/*
 * Dispatches FacebookService's status broadcast to the owning monitor's listeners. The STATUS
 * extra picks onEnabled or onDisabled, and any other or missing value is ignored.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusReceiver extends BroadcastReceiver {
    /**
     * The receiver reads the monitor's listener list on each broadcast, so listeners added after
     * start are still notified.
     */
    final FacebookStatusMonitorImpl owner;

    StatusReceiver(final FacebookStatusMonitorImpl owner) {
        this.owner = owner;
    }

    /**
     * Receives broadcast intent containing the current facebook status.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("com.sonyericsson.androidapp.storefront.FACEBOOK_STATUS_CHANGED")) {
            if ("com.sonyericsson.androidapp.storefront.FACEBOOK_ENABLED".equals(intent
                    .getStringExtra("com.sonyericsson.androidapp.storefront.STATUS"))) {
                // Callbacks run on the main thread in list order. A listener must not add or
                // remove listeners inside the callback, because the list is being iterated
                // directly.
                for (StatusListener l : owner.listeners) {
                    l.onEnabled();
                }
            } else if ("com.sonyericsson.androidapp.storefront.FACEBOOK_DISABLED".equals(intent
                    .getStringExtra("com.sonyericsson.androidapp.storefront.STATUS"))) {
                for (StatusListener l : owner.listeners) {
                    l.onDisabled();
                }
            }
        }
    }
}

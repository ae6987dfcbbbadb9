/*
 * A broadcast receiver, registered for configuration changes, that clears every widget's redraw
 * timestamp so the next draw of each widget goes through. It also wakes all threads waiting on the
 * service's condition.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

    RefreshReceiver(StoreFrontWidgetService theService) {
        this.service = theService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // signalAll must be called while holding the lock that created the condition, so both
        // steps run under it.
        this.service.lock.lock();
        try {
            this.service.widgetTimestamps.clear();
            this.service.condition.signalAll();
        } finally {
            this.service.lock.unlock();
        }
    }

    final StoreFrontWidgetService service;
}

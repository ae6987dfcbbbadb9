/*
 * Switches the widget updates off and on with the screen by writing the service's ready and
 * stopping flags, which the update thread reads, and by starting a new update thread when the
 * screen comes back on.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for screen state changes and takes appropriate action for the widget listener.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    final StoreFrontWidgetService widgetService;

    ScreenStateReceiver(StoreFrontWidgetService widgetService) {
        this.widgetService = widgetService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Screen off clears ready so the running loop skips its next redraw pass, and sets
        // stopping so that loop exits. Screen on clears stopping before starting the new thread,
        // because otherwise its loop would end at once.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            widgetService.ready = false;
            widgetService.stopping = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            widgetService.ready = true;
            widgetService.stopping = false;
            widgetService.workerThread = new WidgetUpdateThread(widgetService);
            widgetService.workerThread.start();
        }
    }
}

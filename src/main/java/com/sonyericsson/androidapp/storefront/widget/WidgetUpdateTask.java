/*
 * Removes the redraw timestamps of the widget ids in the intent's "appwidget_ids" extra, so the
 * next drawWidget call for each one is not skipped. An intent without the extra changes nothing.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.Intent;

final class WidgetUpdateTask implements Runnable {
    WidgetUpdateTask(StoreFrontWidgetService theService,
            Intent theIntent) {
        this.service = theService;
        this.intent = theIntent;
    }

    @Override
    public final void run() {
        int[] ids = this.intent
                .getIntArrayExtra("appwidget_ids");
        if (ids != null) {
            for (int id : ids) {
                this.service.widgetTimestamps.remove(id);
            }
        }
    }

    final StoreFrontWidgetService service;
    final Intent intent;
}

/*
 * For each deleted widget id, removes the widget from WidgetStorage and reports analytics. A
 * widget-removed event is sent when no widget ids remain. A per-store event is sent for every
 * store name that is no longer stored after the deletion.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.Intent;
import android.util.Log;

import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;

import java.util.List;

final class WidgetDeleteTask implements Runnable {
    
    WidgetDeleteTask(StoreFrontWidgetService theService,
            Intent theIntent) {
        this.service = theService;
        this.intent = theIntent;
    }
    
    @Override
    public final void run() {
        int[] ids = this.intent
                .getIntArrayExtra("appwidget_ids");
        if (ids == null) {
            Log.e("StoreFront_log", "No widget ids to delete!");
        } else {
            for (int id : ids) {
                WidgetStorage storage = new WidgetStorage(this.service);

                // The before and after name lists and the remaining ids are read under widgetLock,
                // so no other locked task changes storage between these reads. Tracking runs after
                // unlock.
                this.service.widgetLock.lock();
                List<String> oldStores;
                List<String> newStores;
                int[] widgetIds;
                try {
                    oldStores = storage.getAllStoreNames();
                    storage.deleteWidget(id);
                    newStores = storage.getAllStoreNames();
                    widgetIds = storage.getWidgetIds();
                } finally {
                    this.service.widgetLock.unlock();
                }

                // An empty id list after this deletion means the last stored widget is gone.
                if (widgetIds.length == 0) {
                    AnalyticsTracker.getInstance().trackWidgetRemoved(this.service);
                }
                // Loop over the new stores and remove
                for (String storeName : newStores) {
                    oldStores.remove(storeName);
                }

                // Loop over the remains and submit
                for (String storeName : oldStores) {
                    AnalyticsTracker.getInstance().trackWidgetRemovedFor(
                            this.service, storeName);
                }
            }
        }
    }

    private final StoreFrontWidgetService service;
    private final Intent intent;

}

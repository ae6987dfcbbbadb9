/*
 * Gives every placed widget that has no saved stores the full list of store titles from a newly
 * built catalog, and reports analytics. It reads placed ids from AppWidgetManager and skips
 * widgets that already have names. For each empty widget it reads storage first, saves all titles,
 * then reports a widget-added event if storage held no ids beforehand. It also reports one event
 * for each title that no stored widget had.
 */
package com.sonyericsson.androidapp.storefront.widget;

import java.util.LinkedList;
import java.util.List;

import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.catalog.CatalogFactory;
import com.sonyericsson.androidapp.storefront.model.DataSource;
import com.sonyericsson.androidapp.storefront.model.store.StoreLink;

final class WidgetRegisterTask implements Runnable {
    
    WidgetRegisterTask(StoreFrontWidgetService theService) {
        this.service = theService;
    }
    
    @Override
    public final void run() {
        List<String> widgetStoreNames;
        
        // widgetLock is held for the whole scan; the inner lock call re-enters the same
        // ReentrantLock, and each lock has its own unlock.
        this.service.widgetLock.lock();
        try { 
            int[] widgetIds = StoreFrontWidgetService.widgetIds(this.service);
            WidgetStorage widgetStorage = new WidgetStorage(this.service);

            for (int widgetId : widgetIds) {

                List<String> oldStoreNames = widgetStorage
                        .getStoreNames(widgetId);

                // Only widgets with an empty saved list are filled, and configured widgets are
                // left alone.
                if (oldStoreNames.size() <= 0) {
                    widgetStoreNames = new LinkedList<String>();
                } else {
                    continue;
                }
                this.service.widgetLock.lock();
                int[] storedIds;
                List<String> oldStores;
                try {
                    // Get the catalog
                    DataSource catalog = CatalogFactory.createCatalog(this.service).getCatalog();

                    // get the existing list
                    WidgetStorage storage = new WidgetStorage(this.service);
                    // Ids and names are read before saveStores, so they describe storage as it was
                    // without this widget.
                    storedIds = storage.getWidgetIds();

                    oldStores = storage.getAllStoreNames();


                    // Get all the store names...
                    List<StoreLink> stores = catalog.getAll();
                    for (StoreLink store : stores) {
                        widgetStoreNames.add(store.getTitle());
                    }

                    widgetStorage.saveStores(widgetId, widgetStoreNames);

                    // After saving, the list is cut to titles that no stored widget had, e.g.
                    // titles [A, B, C] with existing [A] leave [B, C].
                    for (String storeName : oldStores) {
                        widgetStoreNames.remove(storeName);
                    }
                } finally {
                    this.service.widgetLock.unlock();
                }

                // An empty id list before saving means this widget is the first one on record.
                if (storedIds.length == 0) {
                    AnalyticsTracker.getInstance().trackWidgetAdded(this.service);
                }

                for (String storeName : widgetStoreNames) {
                    AnalyticsTracker.getInstance().trackWidgetAddedFor(
                            this.service, storeName);
                }
            }
        } finally {
            this.service.widgetLock.unlock();
        }
    }

    private final StoreFrontWidgetService service;
}

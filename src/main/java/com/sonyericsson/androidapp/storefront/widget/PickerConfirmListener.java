/*
 * Applies the picker's selection when confirm is clicked. It saves the checked stores for the
 * widget and sends analytics for a first widget and for stores no widget showed before. It then
 * returns RESULT_OK, starts the widget and feed update services, and closes the picker.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.service.StoreFrontService;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the checked stores for the widget and starts the widget and feed updates.
 */
final class PickerConfirmListener implements DialogInterface.OnClickListener {

    final WidgetStorePickerDialog dialog;

    PickerConfirmListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        // Constructing the storage opens the shared database, which the static calls below depend
        // on. The ids and store names are read before saving, so they describe the state before
        // this widget was added.
        final WidgetStorage storage = new WidgetStorage(dialog);
        final int[] widgetIds = WidgetStorage.getWidgetIds();
        final List<String> existing = storage.getAllStoreNames();
        final List<String> stores = new ArrayList<String>(dialog.checkedStates.length);
        // checkedStates and storeList share the same indexing, so position i maps to the name of
        // the i-th store.
        for (int i = 0; i < dialog.checkedStates.length; ++i) {
            if (dialog.checkedStates[i]) {
                stores.add(dialog.storeList.get(i).name);
            }
        }
        // With nothing checked, the widget's existing rows are left untouched.
        if (stores.size() > 0) {
            storage.saveStores(dialog.widgetId, stores);
        }

        // keep only stores that no widget showed before
        for (final String existingStore : existing) {
            // For example, if widgets already showed A and B and this widget checks B and C, the
            // stores list becomes [C], so only C is reported as new.
            stores.remove(existingStore);
        }

        // track analytics
        if (widgetIds.length == 0) {
            // No widget ids existed before this save, so this is the first widget being added.
            AnalyticsTracker.getInstance().trackWidgetAdded(dialog);
        }

        if (stores.size() > 0) {
            for (final String newCategory : stores) {
                AnalyticsTracker.getInstance().trackWidgetAddedFor(dialog, newCategory);
            }
        }

        final Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_OK, resultIntent);

        // The update intent carries only this widget's id under appwidget_ids, so the widget
        // service refreshes just this widget.
        final Intent updateIntent = new Intent("update_widget");
        updateIntent.putExtra("appwidget_ids", new int[] {dialog.widgetId});
        updateIntent.setClass(dialog, StoreFrontWidgetService.class);
        dialog.startService(updateIntent);

        // Asks StoreFrontService to refresh its feeds, so newly chosen stores have content to
        // show.
        final Intent feedUpdate = new Intent("update_feeds");
        feedUpdate.setClass(dialog, StoreFrontService.class);
        dialog.startService(feedUpdate);

        dialog.finish();
    }
}

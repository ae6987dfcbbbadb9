/*
 * Handles a button click on the store picker by returning RESULT_CANCELED with the widget id and
 * finishing the picker activity, so nothing is written to WidgetStorage.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Click listener of the widget picker that reports the configuration as cancelled.
 */
final class PickerNoStoresOkListener implements DialogInterface.OnClickListener {

    final WidgetStorePickerDialog dialog;

    PickerNoStoresOkListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    /**
     * The button index is ignored, so this behaves the same whichever dialog button it is attached
     * to.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_CANCELED, result);
        dialog.finish();
    }
}

/*
 * Handles a button click on the store picker by returning RESULT_CANCELED with the widget id and
 * finishing the picker activity, so no stores are saved.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Click listener of the widget picker that reports the configuration as cancelled.
 */
final class PickerCancelButtonListener implements DialogInterface.OnClickListener {

    final WidgetStorePickerDialog dialog;

    PickerCancelButtonListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    /**
     * Both arguments are ignored, so every click on the attached button ends the configuration as
     * cancelled.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_CANCELED, result);
        dialog.finish();
    }
}

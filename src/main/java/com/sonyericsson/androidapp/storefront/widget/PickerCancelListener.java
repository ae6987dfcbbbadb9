/*
 * Handles cancelling the store picker by returning RESULT_CANCELED with the widget id and closing
 * the picker activity.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for the cancel event of the widget picker.
 */
final class PickerCancelListener implements DialogInterface.OnCancelListener {

    final WidgetStorePickerDialog dialog;

    PickerCancelListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    /**
     * The widget id goes into the result extras so the result names the widget being configured.
     * With RESULT_CANCELED, the widget host does not place that widget.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_CANCELED, result);
        dialog.finish();
    }
}

/*
 * When the picker dialog is cancelled, reports the configuration as cancelled with the widget id
 * and finishes the picker activity, leaving stored stores unchanged.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancel listener of the widget picker; reports the configuration as cancelled.
 */
final class PickerDismissListener implements DialogInterface.OnCancelListener {

    final WidgetStorePickerDialog dialog;

    PickerDismissListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    /**
     * widgetId is read from the picker at the moment of cancelling, so the result carries whatever
     * id the picker holds then.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_CANCELED, result);
        dialog.finish();
    }
}

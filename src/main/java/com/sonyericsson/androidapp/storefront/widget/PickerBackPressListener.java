/*
 * When the picker dialog is cancelled, sets RESULT_CANCELED with the widget id and finishes the
 * picker activity without saving any stores.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancel listener of the widget picker; reports the configuration as cancelled.
 */
final class PickerBackPressListener implements DialogInterface.OnCancelListener {

    final WidgetStorePickerDialog dialog;

    PickerBackPressListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    /**
     * The DialogInterface argument is not used. The widget id and the activity both come from the
     * picker passed to the constructor.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dialog.widgetId);
        dialog.setResult(Activity.RESULT_CANCELED, result);
        dialog.finish();
    }
}

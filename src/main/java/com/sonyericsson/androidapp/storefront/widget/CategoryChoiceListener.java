/*
 * Keeps the picker's checked states in step with the list and enables the positive button only
 * while at least one store is checked.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Records the checked state and enables the confirm button only while a store is checked.
 */
final class CategoryChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final WidgetStorePickerDialog dialog;

    CategoryChoiceListener(WidgetStorePickerDialog widgetPickerDialog) {
        this.dialog = widgetPickerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position,
                              boolean isChecked) {
        // The new state is stored before the scan so the scan sees this click. For example,
        // unchecking the only checked item leaves every state false, which disables the positive
        // button.
        dialog.checkedStates[position] = isChecked;
        synchronized(this) {
            boolean hasCheckedStates = false;
            for (final boolean state : dialog.checkedStates) {
                if (state) {
                    hasCheckedStates = true;
                    break;
                }
            }
            final AlertDialog alertDialog = (AlertDialog)dialogInterface;
            // Disabling the positive button while nothing is checked means it can only be clicked
            // when at least one store is selected.
            final Button confirmButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            confirmButton.setEnabled(hasCheckedStates);
        }
    }
}

/*
 * Handles a cancelled disclaimer by calling the StoreFrontDisclaimerDialog's own setResult with
 * RESULT_CANCELED and then finishing it.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.content.DialogInterface;

final class DisclaimerCancelListener implements DialogInterface.OnCancelListener {

    private final StoreFrontDisclaimerDialog dialog;

    DisclaimerCancelListener(final StoreFrontDisclaimerDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {

        // The result is set before finish is called, so the cancelled result is the one reported.
        this.dialog.setResult(Activity.RESULT_CANCELED);
        this.dialog.finish();
    }

}// End of class DisclaimerCancelListener

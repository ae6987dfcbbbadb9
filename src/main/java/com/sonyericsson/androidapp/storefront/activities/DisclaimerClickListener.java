/*
 * Turns a disclaimer button press into a stored choice and a result. The positive button records
 * acceptance and reports RESULT_OK, and the negative button reports RESULT_CANCELED.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

final class DisclaimerClickListener implements DialogInterface.OnClickListener {

    private final StoreFrontDisclaimerDialog dialog;

    DisclaimerClickListener(final StoreFrontDisclaimerDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Acceptance is saved in RecommenderSettings first, then applied and announced through
            // the dialog, and only then is the OK result set.
            RecommenderSettings.setDataAccepted(this.dialog);
            this.dialog.applyDataAccepted();
            this.dialog.notifyDataAccepted();
            this.dialog.setResult(Activity.RESULT_OK);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.dialog.setResult(Activity.RESULT_CANCELED);
        }

        // Any other button value leaves the result unset, but the dialog still finishes.
        this.dialog.finish();
    }

}// End of class DisclaimerClickListener

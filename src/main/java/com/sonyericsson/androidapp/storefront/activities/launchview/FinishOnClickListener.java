/*
 * Closes the launch activity when a dialog button is pressed.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.content.DialogInterface;

/**
 * A dialog click listener that makes the main activity finish.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Sets the activity instance.
     *
     * @param inActivity The current LaunchActivity instance.
     */
    FinishOnClickListener(final LaunchActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The which argument is ignored, so positive, negative and neutral buttons all finish the
        // activity.
        activity.finish();
    }

    /**
     * The current LaunchActivity instance.
     */
    final LaunchActivity activity;
}

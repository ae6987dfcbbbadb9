/*
 * Agree button handler that records acceptance for the activity and then reports it to the
 * fragment's host.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Listener for the agree button of the disclaimer dialog.
 */
final class DisclaimerAgreeListener implements DialogInterface.OnClickListener {

    /** The fragment. */
    final DisclaimerDialogFragment fragment;

    /** The activity. */
    final Activity activity;

    /**
     * The Constructor.
     * 
     * @param fragment the fragment
     * @param activity the activity
     */
    DisclaimerAgreeListener(final DisclaimerDialogFragment fragment,
            final Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Stored before notifying, so later isDataAccepted checks, such as ProxyActivity.onCreate
        // on the next launch, skip the disclaimer.
        RecommenderSettings.setDataAccepted(activity);
        fragment.listener.onDisclaimerResult(true);
    }
}

/*
 * Disagree button handler that reports refusal to the host stored in the fragment's listener
 * field; ProxyActivity then finishes.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.content.DialogInterface;

/**
 * Listener for the disagree button of the disclaimer dialog.
 */
final class DisclaimerDisagreeListener implements DialogInterface.OnClickListener {

    /** The fragment. */
    final DisclaimerDialogFragment fragment;

    /**
     * The Constructor.
     * 
     * @param fragment the fragment
     */
    DisclaimerDisagreeListener(final DisclaimerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // listener is set in onAttach, so the fragment must be attached when this runs.
        fragment.listener.onDisclaimerResult(false);
    }
}

/*
 * OK button handler for the license dialog; it keeps the fragment only so the click can call its
 * dismiss method.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.content.DialogInterface;

/**
 * Listener for the OK button of the license dialog.
 */
final class LicenseOkListener implements DialogInterface.OnClickListener {

    /** The fragment. */
    final LicenseDialogFragment fragment;

    /**
     * The Constructor.
     * 
     * @param fragment the fragment
     */
    LicenseOkListener(final LicenseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog and which arguments are not read.
        fragment.dismiss();
    }
}

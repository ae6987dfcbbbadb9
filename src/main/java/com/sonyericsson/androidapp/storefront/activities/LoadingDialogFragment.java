/*
 * Dialog fragment for an indeterminate "please wait" progress dialog; ProxyActivity shows it from
 * startFacebookLogin while the token request is pending.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.StoreFrontDialogFragment;

import com.sonyericsson.androidapp.storefront.R;

/**
 * The Class LoadingDialogFragment.
 */
public class LoadingDialogFragment extends StoreFrontDialogFragment {

    /**
     * Instantiates a loading fragment.
     * 
     * @return the loading dialog fragment
     */
    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    /**
     * Creates the loading dialog.
     * 
     * @return The dialog
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        String title = getResources().getString(R.string.LoadingContent);
        String message = getResources().getString(R.string.PleaseWait);

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Not cancelable, so the back key cannot dismiss it; it stays until code removes it.
        dialog.setCancelable(false);
        return dialog;
    }
}

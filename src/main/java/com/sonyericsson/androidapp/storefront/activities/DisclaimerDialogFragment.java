/*
 * Dialog fragment that shows the shared disclaimer text with Agree and Disagree buttons and hands
 * the choice to its host activity. onAttach stores the host as listener, and both button listeners
 * call the host through that package-visible field. The fragment must therefore be attached before
 * a button is pressed.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.StoreFrontDialogFragment;
import android.widget.ScrollView;

import com.sonyericsson.androidapp.storefront.R;

/**
 * The Class DisclaimerDialogFragment.
 */
public class DisclaimerDialogFragment extends StoreFrontDialogFragment {

    /** The listener. */
    OnDisclaimerDialogEventListener listener;

    /**
     * Instantiates a disclaimer dialog.
     * 
     * @return The disclaimer dialog fragment
     */
    public static DisclaimerDialogFragment newInstance() {
        return new DisclaimerDialogFragment();
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach time, with a message that names the
            // activity, rather than later on a button click.
            listener = (OnDisclaimerDialogEventListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnDisclaimerDialogEventListener");
        }
    }

    /**
     * Creates the disclaimer dialog.
     * 
     * @return The dialog
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The text view comes from StoreFrontDisclaimerDialog, so this dialog and that activity
        // show the same text.
        ScrollView disclaimerView =
                StoreFrontDisclaimerDialog.createDisclaimerView(activity);
        // The agree listener also receives the activity, because it stores the acceptance for that
        // context before reporting it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.DisclaimerHeader)).setView(disclaimerView)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Agree), new DisclaimerAgreeListener(this, activity))
                .setNegativeButton(getString(R.string.Disagree), new DisclaimerDisagreeListener(this))
                .create();
        return dialog;
    }
}

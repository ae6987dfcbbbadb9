/*
 * Log in button handler that stores the checkbox choice and starts the FBI_AUTHORIZATION activity.
 * When nothing can handle that action, it reports a cancel to the host instead, so the user still
 * moves on.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Listener for the login button of the Facebook login dialog.
 */
final class FacebookLoginClickListener implements DialogInterface.OnClickListener {

    /** The fragment. */
    final FacebookLoginDialogFragment fragment;

    /** The check box. */
    final CheckBox checkBox;

    /** The activity. */
    final Activity activity;

    /**
     * The Constructor.
     * 
     * @param fragment the fragment
     * @param checkBox the check box
     * @param activity the activity
     */
    FacebookLoginClickListener(final FacebookLoginDialogFragment fragment,
            final CheckBox checkBox,
            final Activity activity) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing happens unless fragment.isAdded() returns true.
        if (fragment.isAdded()) {
            boolean isChecked = checkBox.isChecked();
            // Stored as the negated box state, exactly as the cancel listener does.
            RecommenderSettings.setDisableFacebookLogin(activity, !isChecked);
            Intent intent = new Intent(
                    "com.sonyericsson.facebook.intent.action.FBI_AUTHORIZATION");
            try {
                // Started through the fragment with request code 5, for which
                // ProxyActivity.onActivityResult starts the Facebook login.
                fragment.startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                // A missing authorization screen is treated like a cancel, and ProxyActivity opens
                // the target without Facebook.
                fragment.listener.onFacebookLoginCanceled();
            }
        }
    }
}

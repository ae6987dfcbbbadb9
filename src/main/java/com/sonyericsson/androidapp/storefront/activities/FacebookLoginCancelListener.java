/*
 * Cancel button handler for the Facebook login dialog that stores the checkbox choice and then
 * tells the host the login was canceled, which in ProxyActivity opens the target screen.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

/**
 * Listener for the cancel button of the Facebook login dialog.
 */
final class FacebookLoginCancelListener implements DialogInterface.OnClickListener {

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
    FacebookLoginCancelListener(final FacebookLoginDialogFragment fragment,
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
            // The stored value is the negated box state: a ticked box stores false and an unticked
            // one stores true.
            RecommenderSettings.setDisableFacebookLogin(activity, !isChecked);
            fragment.listener.onFacebookLoginCanceled();
        }
    }
}

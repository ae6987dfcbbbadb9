/*
 * Dialog fragment offering a Facebook login with Log in and Cancel buttons and a don't-show-again
 * checkbox. onAttach requires the host to implement OnFacebookLoginCanceled and keeps it as
 * listener. Both button listeners receive the fragment, the checkbox and the activity. They store
 * the checkbox state, and they call the host through the listener field when the login is canceled
 * or cannot start.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.StoreFrontDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sonyericsson.androidapp.storefront.R;

/**
 * The Class FacebookLoginDialogFragment.
 */
public class FacebookLoginDialogFragment extends StoreFrontDialogFragment {

    /** The listener. */
    OnFacebookLoginCanceled listener;

    /**
     * New instance.
     * 
     * @return the facebook login dialog fragment
     */
    public static FacebookLoginDialogFragment newInstance() {
        return new FacebookLoginDialogFragment();
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Checked with instanceof instead of a caught cast, so a null activity also fails; its
        // message then reads "Activity must implement OnFacebookLoginCanceled".
        if (activity == null || !(activity instanceof OnFacebookLoginCanceled)) {

            String message = activity != null ? activity.toString() : "Activity";
            message += " must implement OnFacebookLoginCanceled";

            throw new ClassCastException(message);
        }
        listener = (OnFacebookLoginCanceled) activity;
    }

    /**
     * Creates the Facebook login dialog.
     * 
     * @return The dialog
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent for inflate is looked up by id in the activity and can be null, in which case
        // the layout is returned without a parent.
        View loginLayout = inflater.inflate(R.layout.facebook_login,
                (ViewGroup) activity.findViewById(R.id.facebook_login_root));
        // This one checkbox instance goes to both listeners, which read its state only when a
        // button is clicked.
        final CheckBox dontShowAgainCheck = (CheckBox) loginLayout
                .findViewById(R.id.facebook_login_dont_show_again);
        Dialog result = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.fbi_app_popup_title_icn)
                .setTitle(R.string.FacebookFeatures)
                .setView(loginLayout)
                .setCancelable(true)
                .setPositiveButton(R.string.LogIn, new FacebookLoginClickListener(this,
                        dontShowAgainCheck, activity))
                .setNegativeButton(R.string.Cancel, new FacebookLoginCancelListener(this,
                        dontShowAgainCheck, activity))
                        .create();
        return result;
    }
}

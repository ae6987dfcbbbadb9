/*
 * Dialog fragment that shows the EasyTrackerLicenseText string in a scrolling view with a single
 * OK button handled by LicenseOkListener; unlike the other dialogs, it needs no host interface.
 */
package com.sonyericsson.androidapp.storefront.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.StoreFrontDialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;

/**
 * The Class LicenseDialogFragment.
 */
public class LicenseDialogFragment extends StoreFrontDialogFragment {

    /**
     * Instantiates a new license dialog fragment.
     * 
     * @return the license dialog fragment
     */
    public static LicenseDialogFragment newInstance() {
        return new LicenseDialogFragment();
    }

    /**
     * Creates the license dialog.
     * 
     * @return The dialog
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Activity activity = getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view has no parent until setView places it in the
        // dialog.
        ScrollView license = (ScrollView) inflater
                .inflate(R.layout.license_scrollview, null);

        TextView licenseView = (TextView) license.findViewById(R.id.licenseView);
        licenseView.setText(R.string.EasyTrackerLicenseText);
        // LinkMovementMethod makes links in the license text respond to taps; without it they
        // would show but not open.
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());

        // The fragment goes to the OK listener so the click can act on this fragment.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setView(license).setTitle(R.string.License)
                .setPositiveButton(R.string.StorePickerOK,
                        new LicenseOkListener(this))
                        .create();
        return dialog;
    }
}

/*
 * Switches the launch screen into its error state: it dismisses the loading dialog if one is
 * shown, hides the category list and shows the error message view.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LoadingDialogFragment;

/**
 * Shows an error view.
 */
final class ShowErrorRunnable implements Runnable {
    /**
     * Keeps a reference to the calling activity.
     * @param activity The main LaunchView activity.
     */
    ShowErrorRunnable(final LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is looked up by tag; null means it is not showing, so there is nothing to
        // dismiss.
        final LoadingDialogFragment dialog =
                (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (dialog != null) {
            dialog.dismiss();
        }

        final ListView list = (ListView) activity.findViewById(R.id.categoryList);
        // GONE removes the list from layout as well as hiding it.
        list.setVisibility(View.GONE);

        final TextView errorMessage = (TextView) activity.findViewById(R.id.errorMessage);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The main LaunchView activity.
     */
    final LaunchActivity activity;
}

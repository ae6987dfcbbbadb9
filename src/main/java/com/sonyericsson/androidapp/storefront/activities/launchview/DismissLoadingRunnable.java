/*
 * Dismisses the loading dialog fragment stored under the tag "loading_dialog", the same tag that
 * ShowErrorRunnable looks up.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import com.sonyericsson.androidapp.storefront.activities.LoadingDialogFragment;

/**
 * Hides the loading dialog.
 */
final class DismissLoadingRunnable implements Runnable {
    /**
     * Sets the main activity instance.
     *
     * @param activity The LaunchView activity instance.
     */
    DismissLoadingRunnable(final LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final LoadingDialogFragment progress =
                (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loading_dialog");
        // A missing fragment means the dialog is not showing, so the run does nothing.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * The LaunchView activity instance.
     */
    final LaunchActivity activity;
}

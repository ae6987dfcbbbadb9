/*
 * Hears changes to the stores, which the feed update notifies on the categories URI, and posts a
 * refresh of the launch screen to its handler. onChange runs on the thread that notified, so the
 * refresh is handed to the UI thread.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.database.ContentObserver;

/**
 * Refreshes the launch screen when the stores change.
 */
final class ContentChangeObserver extends ContentObserver {
    /**
     * Keeps a reference to the activity to refresh.
     *
     * @param inActivity The main LaunchView activity.
     */
    ContentChangeObserver(final LaunchActivity inActivity) {
        super(null);
        activity = inActivity;
    }

    @Override
    public void onChange(final boolean selfChange) {
        activity.handler.post(new ActivityRefreshRunnable(activity));
    }

    /**
     * The main LaunchView activity.
     */
    final LaunchActivity activity;
}

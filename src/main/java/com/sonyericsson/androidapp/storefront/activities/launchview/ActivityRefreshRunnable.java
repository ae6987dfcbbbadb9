/*
 * Wraps a call to the activity's refresh in a Runnable, so a refresh can be handed to anything
 * that runs Runnables.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

/**
 * Runs the activity's refresh.
 */
final class ActivityRefreshRunnable implements Runnable {
    /**
     * Keeps a reference to the calling activity.
     *
     * @param launchActivity The main LaunchView activity.
     */
    ActivityRefreshRunnable(final LaunchActivity launchActivity) {
        activity = launchActivity;
    }

    @Override
    public void run() {
        activity.refresh();
    }

    /**
     * The main LaunchView activity.
     */
    final LaunchActivity activity;
}

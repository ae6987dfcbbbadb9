/*
 * Listens for the screen on and off broadcasts that CategoryActivity registers it for. Each one is
 * forwarded to the object returned by EasyTracker.getTracker(): screen off calls
 * trackActivityStop() and then stopSession(), and screen on calls startNewSession() and then
 * trackActivityStart() with the owning activity.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.EasyTracker;

public class ScreenStatusReceiver extends BroadcastReceiver {

    final CategoryActivity activity;

    public ScreenStatusReceiver(final CategoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String intentAction = intent.getAction();
        if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
            EasyTracker.getTracker().trackActivityStop();
            EasyTracker.getTracker().stopSession();
        } else if (intentAction.equals(Intent.ACTION_SCREEN_ON)) {
            EasyTracker.getTracker().startNewSession();
            EasyTracker.getTracker().trackActivityStart(this.activity);
        }
    }

}// End of class ScreenStatusReceiver

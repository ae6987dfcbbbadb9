/*
 * Listens for the screen on and off broadcasts that CategoryActivity registers it for. Each one is
 * forwarded to the object returned by a.a(): screen off calls c() and then f(), and screen on
 * calls e() and then a() with the owning activity.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.a;

public class ScreenStatusReceiver extends BroadcastReceiver {

    final CategoryActivity activity;

    public ScreenStatusReceiver(final CategoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String intentAction = intent.getAction();
        if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
            a.a().c();
            a.a().f();
        } else if (intentAction.equals(Intent.ACTION_SCREEN_ON)) {
            a.a().e();
            a.a().a(this.activity);
        }
    }

}// End of class ScreenStatusReceiver

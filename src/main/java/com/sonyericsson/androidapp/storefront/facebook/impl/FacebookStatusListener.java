/*
 * Receives the system's Facebook enabled and disabled broadcasts and forwards each one, with the
 * same action, to FacebookService, so the cleanup runs on the service's worker thread. Other
 * actions are ignored.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listener for receiving state change of facebook.
 */
public class FacebookStatusListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.sonyericsson.facebook.intent.action.FBI_ENABLED".equals(intent.getAction())) {
            // An explicit intent targets FacebookService, whose onHandleIntent throws on any
            // action other than these two.
            Intent serviceIntent = new Intent(context, FacebookService.class);
            serviceIntent.setAction("com.sonyericsson.facebook.intent.action.FBI_ENABLED");
            context.startService(serviceIntent);
        } else if ("com.sonyericsson.facebook.intent.action.FBI_DISABLED".equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, FacebookService.class);
            serviceIntent.setAction("com.sonyericsson.facebook.intent.action.FBI_DISABLED");
            context.startService(serviceIntent);
        }
    }

}

/*
 * Adds the read_stream and publish_stream permissions to the permission list carried in an ordered
 * broadcast's result extras.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook permission handler
 */
public class FacebookPermissionHandler extends BroadcastReceiver {

    private static final String[] PERMISSIONS = {
            "read_stream", "publish_stream"
    };

    @Override
    public void onReceive(final Context context, final Intent intent) {
        List permissions = getResultExtras(false).getStringArrayList("com.sonyericsson.facebook.intent.extra.PERMISSONS");
        // The list is changed in place and never put back, so the added permissions count only
        // because the result extras already hold that list.
        permissions.addAll(Arrays.asList(PERMISSIONS));
    }
}

/*
 * Returns a SemcFacebook only when the proxy login app is installed, and null otherwise; the
 * package lookup serves only as a presence check and its result is discarded.
 */
package com.sonyericsson.androidapp.storefront.facebook.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sonyericsson.facebook.proxy.SemcFacebook;
import com.sonyericsson.facebook.proxy.SemcFacebookFactory;

/**
 * Loads the SemcFacebook if available on the device. First it checks if the SemcFacebook proxy login app
 * is available. If yes then it is created through SemcFacebookFactory.
 */
public final class SemcFacebookLoader {

    /**
     * Creates instances of SemcFacebook.
     * 
     * @param context the Android {@link Context}
     * @return {@link SemcFacebook}
     */
    public static final SemcFacebook loadSemcFacebook(final Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getApplicationInfo("com.sonyericsson.facebook.proxylogin",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Null makes FacebookTokenProvider skip the request, so no token callback follows.
            return null;
        }

        return SemcFacebookFactory.createSemcFacebook();
    }

}

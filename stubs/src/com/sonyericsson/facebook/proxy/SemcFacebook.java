/*
 * Stand-in for the device's Facebook sign-in (part of the proxy library, which cannot be had
 * here). It holds one signed-in user in static fields; a fresh start is signed out, as on a device
 * without a Facebook account. A run or a test signs in and out with signIn and signOut. Only the
 * members that the app calls are here, besides those two.
 */
package com.sonyericsson.facebook.proxy;

import android.content.Context;

public class SemcFacebook {
    private static String userId;
    private static String userName;
    private static String token;

    /** Signs the given user in with the given access token. */
    public static synchronized void signIn(final String id, final String name, final String accessToken) {
        userId = id;
        userName = name;
        token = accessToken;
    }

    /** Signs the user out. */
    public static synchronized void signOut() {
        userId = null;
        userName = null;
        token = null;
    }

    static synchronized String userId() {
        return userId;
    }

    static synchronized String userName() {
        return userName;
    }

    static synchronized String token() {
        return token;
    }

    /** Whether a user is signed in. */
    public boolean isEnabled(final Context context) {
        return token() != null;
    }

    /** Creates a proxy for Graph requests and token updates. */
    public FacebookProxy createProxy(final Context context) {
        return new FacebookProxy();
    }
}

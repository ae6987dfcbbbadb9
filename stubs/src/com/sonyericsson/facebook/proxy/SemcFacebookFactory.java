/*
 * Stand-in for the device's Facebook proxy library (com.sonyericsson.facebook.proxy), which cannot
 * be had here: hands out the SemcFacebook entry point. Only the member that the app calls is here.
 */
package com.sonyericsson.facebook.proxy;

public final class SemcFacebookFactory {

    /** Gives the entry point to the proxy; never null. */
    public static SemcFacebook createSemcFacebook() {
        return new SemcFacebook();
    }
}

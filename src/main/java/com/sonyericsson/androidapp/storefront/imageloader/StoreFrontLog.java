/*
 * Writes an error message and its throwable to the Android log under one fixed tag.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.util.Log;

/**
 * Custom logging helper class.
 */
public final class StoreFrontLog {
    public static void logError(final String message, final Throwable t) {
        Log.e("StoreFront_log", message, t);
    }
}

package com.sonyericsson.androidapp.storefront.facebook.impl;

/**
 * The listener interface which can be registered to receive changes of the facebook status.
 */
public interface StatusListener {
    /**
     * Callback for state enabled.
     */
    void onEnabled();

    /**
     * Callback for state disabled.
     */
    void onDisabled();
}

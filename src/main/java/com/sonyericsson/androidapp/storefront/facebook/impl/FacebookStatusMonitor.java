package com.sonyericsson.androidapp.storefront.facebook.impl;

/**
 * A monitor for receiving state changes of facebook.
 */
public interface FacebookStatusMonitor {

    /**
     * Start the monitor. this method will register the broadcast receiver
     */
    void start();

    /**
     * Register listener in the order received.
     * 
     * @param listener the listener to add
     */
    void addListener(final StatusListener listener);

    /**
     * Stops the monitor. The listeners will be cleared.
     */
    void stop();

    /**
     * Removes a listener.
     * 
     * @param listener the listener to remove
     */
    void removeListener(StatusListener listener);
}

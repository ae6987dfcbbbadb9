/*
 * Stand-in for the analytics library's tracker (an outside library), which cannot be had here.
 * It sends nothing anywhere: it only keeps what it was handed, so that a run can see which pages,
 * events and custom variables the app reported and whether a session and an activity are open.
 * Only the members that the app calls are here.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    /** The context handed by setContext. */
    public Context context;
    /** The activity last started and not stopped yet, or null. */
    public Activity activity;
    public boolean sessionOpen;
    public int dispatches;
    /**
     * Page views, events ("category|action|label") and custom variables
     * ("slot|name|value|scope").
     */
    public final List<String> pageViews = new ArrayList<String>();
    public final List<String> events = new ArrayList<String>();
    public final List<String> customVars = new ArrayList<String>();

    /** The shared tracker. */
    public static EasyTracker getTracker() {
        return INSTANCE;
    }

    /** Sets the context the tracker works in. */
    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /** An activity starts. */
    public synchronized void trackActivityStart(Activity activity) {
        this.activity = activity;
    }

    /** The current activity stops. */
    public synchronized void trackActivityStop() {
        this.activity = null;
    }

    /** Dispatches what was tracked; here only counted. */
    public synchronized void dispatch() {
        dispatches++;
    }

    /** Starts a new session. */
    public synchronized void startNewSession() {
        sessionOpen = true;
    }

    /** Stops the session. */
    public synchronized void stopSession() {
        sessionOpen = false;
    }

    /** Tracks a page view. */
    public synchronized void trackPageView(String page) {
        pageViews.add(page);
    }

    /** Tracks an event. */
    public synchronized void trackEvent(String category, String action, String label) {
        events.add(category + "|" + action + "|" + label);
    }

    /** Sets a custom variable. */
    public synchronized void setCustomVar(int slot, String name, String value, int scope) {
        customVars.add(slot + "|" + name + "|" + value + "|" + scope);
    }
}

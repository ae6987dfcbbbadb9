/*
 * Stand-in for the analytics library's tracker (an outside library, kept under its obfuscated
 * name), which cannot be had here. It sends nothing anywhere: it only keeps what it was handed,
 * so that a run can see which pages, events and custom variables the app reported and whether a
 * session and an activity are open. Only the members that the app calls are here.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final a INSTANCE = new a();

    /** The context handed by setContext. */
    public Context context;
    /** The activity last started and not stopped yet, or null. */
    public Activity activity;
    public boolean sessionOpen;
    public int dispatches;
    /** Page views, events ("label|action|value") and custom variables ("slot|name|value|scope"). */
    public final List<String> pageViews = new ArrayList<String>();
    public final List<String> events = new ArrayList<String>();
    public final List<String> customVars = new ArrayList<String>();

    /** The shared tracker. */
    public static a a() {
        return INSTANCE;
    }

    /** Sets the context the tracker works in. */
    public synchronized void a(Context context) {
        this.context = context;
    }

    /** An activity starts. */
    public synchronized void a(Activity activity) {
        this.activity = activity;
    }

    /** The current activity stops. */
    public synchronized void c() {
        this.activity = null;
    }

    /** Dispatches what was tracked; here only counted. */
    public synchronized void d() {
        dispatches++;
    }

    /** Starts a new session. */
    public synchronized void e() {
        sessionOpen = true;
    }

    /** Stops the session. */
    public synchronized void f() {
        sessionOpen = false;
    }

    /** Tracks a page view. */
    public synchronized void a(String page) {
        pageViews.add(page);
    }

    /** Tracks an event. */
    public synchronized void a(String label, String action, String value) {
        events.add(label + "|" + action + "|" + value);
    }

    /** Sets a custom variable. */
    public synchronized void a(int slot, String name, String value, int scope) {
        customVars.add(slot + "|" + name + "|" + value + "|" + scope);
    }
}

/*
 * Passes every touch event on a view to a GestureDetector and reports whether the detector
 * consumed it.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that forwards all events to a gesture detector.
 */
final class TouchListener implements View.OnTouchListener {
    /**
     * Sets the detector and activity instances to use.
     *
     * @param inActivity The current LaunchActivity instance.
     * @param inDetector The current GestureDetector instance.
     */
    TouchListener(final LaunchActivity inActivity, final GestureDetector inDetector) {
        activity = inActivity;
        detector = inDetector;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // GestureListener returns true from onDown, so the down event is consumed and the view
        // keeps receiving the rest of the gesture, which single-tap detection needs.
        return detector.onTouchEvent(event);
    }

    /**
     * The current LaunchActivity instance.
     */
    final LaunchActivity activity;
    /**
     * The current GestureDetector instance.
     */
    final GestureDetector detector;
}

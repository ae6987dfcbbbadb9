/*
 * Chooses the ActionBar controller on Ice Cream Sandwich or later and the custom-view controller
 * otherwise.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.os.Build;

/**
 * This factory generates the TabController suitable for the current platform.
 * Ice Cream Sandwich or later will use the ActionBar while previous versions will use a custom view.
 */
public abstract class TabControllerFactory {
    /**
     * Create a TabController suitable for the current platform.
     * @param listener the listener that should handle tab selection events
     * @return the TabController generated
     */
    public static TabController createController(TabSelectionListener listener) {
        TabController controller;

        // Any exception while choosing or constructing the ActionBar controller falls back to the
        // view controller, so a controller is always returned.
        try {
            controller = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    ? new ActionBarTabController(listener)
                    : new ViewTabController(listener);
        } catch (Exception e) {
            controller = new ViewTabController(listener);
        }
        return controller;
    }
}

/*
 * Receives the zero-based position of the tab the user picked, from either controller.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

public interface TabSelectionListener {
    void onTabSelected(int position);
}

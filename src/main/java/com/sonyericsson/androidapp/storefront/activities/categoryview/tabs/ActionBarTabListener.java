/*
 * Forwards ActionBar tab selections to the owning controller's listener. Unselect and reselect
 * events are ignored.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;

final class ActionBarTabListener implements ActionBar.TabListener {
    final ActionBarTabController owner;

    ActionBarTabListener(ActionBarTabController owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The position is zero-based in the order the tabs were added, which matches the
        // subcategory index.
        owner.listener.onTabSelected(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

}

package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.app.Activity;

import com.sonyericsson.androidapp.storefront.model.Category;

/**
 * This TabController handles keeping track of the subcategories and selection.
 * There are two main implementations. One for the ViewTabController and another for
 * ActionBarTabController. Which one is used depends on which version of Android
 * the app is running.
 */
public interface TabController {

    /**
     * @return the index of the currently selected tab
     */
    int getSelectedIndex();

    /**
     * Set the selected tab index.
     * @param selectedIndex the index of the tab that should be
     * selected.
     */
    void setSelectedIndex(int selectedIndex);

    /**
     * Assign the activity for which the tabs will be managed.
     * @param activity the activity where the tabs exist.
     */
    void attachActivity(Activity activity);

    /**
     * Update tabs using the data from the currently visible category.
     * The logo image and current tab title will be updated too.
     * @param category the currently selected category.
     */
    void updateTabs(Category category);

    /**
     * Queries the TabController if it is an implementation that uses the
     * ActionBar or not.
     * @return true if the controller uses the ActionBar, false if it uses
     * the custom view tabs
     */
    boolean usesActionBar();

}

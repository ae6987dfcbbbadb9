/*
 * Shows subcategories as navigation tabs in the platform ActionBar and hides the custom tab bar
 * and header. attachActivity must run first. The selectedIndex field remembers the requested tab
 * so updateTabs can reapply it after rebuilding the tabs. getSelectedIndex instead reads the live
 * ActionBar. User selections reach the listener through ActionBarTabListener.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.Subcategory;

/**
 * This ActionBarTabController sets up the tabs when Ice Cream Sandwich or later is used.
 */
public final class ActionBarTabController implements TabController {
    TabSelectionListener listener;
    private Activity activity;
    private int selectedIndex;

    public ActionBarTabController(TabSelectionListener listener) {
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public int getSelectedIndex() {
        // Reads the ActionBar rather than the stored field, and returns 0 when no tab is selected.
        return activity.getActionBar().getSelectedTab() != null
                ? activity.getActionBar().getSelectedTab().getPosition()
                : 0;
    }

    /** {@inheritDoc} */
    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        ActionBar actionBar = activity.getActionBar();
        // A request beyond the current tab count is stored but not applied. Example: index 2 with
        // two tabs is kept for the next updateTabs.
        if (actionBar.getTabCount() > selectedIndex) {
            actionBar.selectTab(actionBar.getTabAt(selectedIndex));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void updateTabs(Category category) {
        activity.findViewById(R.id.tab_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.header).setVisibility(View.GONE);

        if (category.subcategories.size() > 1) {
            ActionBar actionBar = activity.getActionBar();
            // Clearing first keeps repeated calls from stacking duplicate tabs.
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(category.subcategories.get(0).title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            for (Subcategory subcategory : category.subcategories) {
                ActionBar.Tab tab = actionBar.newTab().setText(subcategory.tabTitle);
                tab.setTabListener(new ActionBarTabListener(this));
                actionBar.addTab(tab);
            }
            // Reapplies the remembered index after the rebuild, since adding tabs can move the
            // selection to the first tab.
            setSelectedIndex(selectedIndex);
        } else {
            // With a single subcategory there are no tabs; standard mode shows only its title.
            ActionBar actionBar = activity.getActionBar();
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(category.subcategories.get(0).title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean usesActionBar() {
        return true;
    }

}

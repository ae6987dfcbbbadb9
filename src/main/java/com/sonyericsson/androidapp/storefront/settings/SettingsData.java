package com.sonyericsson.androidapp.storefront.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Customization settings for recommender.
 */
public final class SettingsData {
    /**
     * Refresh interval.
     */
    public int refreshInterval = 24;

    /**
     * To allow or not to apply new category settings.
     */
    public boolean acceptNewCategories = false;

    /**
     * If false the disclaimer will be displayed to the user.
     */
    public boolean disableDisclaimer = false;

    /**
     * List of disabled default categories.
     */
    public List disabledCategories = new ArrayList();
}

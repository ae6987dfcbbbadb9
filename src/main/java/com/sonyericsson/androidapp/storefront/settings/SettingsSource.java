/*
 * Describes the local customization settings file as a category source: a fixed content URI on the
 * device, flagged as not remote and given category type -1.
 */
package com.sonyericsson.androidapp.storefront.settings;

import android.net.Uri;

import com.sonyericsson.androidapp.storefront.model.CategorySource;

/**
 * Wraps a url for a settings provider.
 */
public final class SettingsSource implements CategorySource {

    @Override
    public String getUrl() {
        return "content://com.sonyericsson.provider.customization/settings/com.sonyericsson"
                + ".androidapp.storefront/custom_settings.xml";
    }

    @Override
    public String getScheme() {
        // Parses the fixed URI on every call, so the result is always that URI's scheme,
        // "content".
        final Uri uri = Uri.parse(getUrl());
        return uri.getScheme();
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public int getCategoryType() {
        return -1;
    }

}

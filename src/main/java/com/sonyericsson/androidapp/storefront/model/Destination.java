/*
 * A plain CategorySource built from public title, url and feedType. It is always non-remote,
 * derives its scheme from url and reports feedType as its category type.
 */
package com.sonyericsson.androidapp.storefront.model;

import android.net.Uri;

/**
 * A category source given by a title, a URL and a feed type.
 */
public final class Destination implements CategorySource {
    public String title;
    public String url;
    public int feedType;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getScheme() {
        return Uri.parse(url).getScheme();
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public int getCategoryType() {
        return feedType;
    }
}

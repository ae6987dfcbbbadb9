/*
 * Local category source fixed to the default_categories raw resource in this app's package.
 * getScheme parses the URL to "android.resource", isRemote always returns false, and the category
 * type is always -1.
 */
package com.sonyericsson.androidapp.storefront.model;

import android.net.Uri;

public final class DefaultCategorySource implements CategorySource {

	private String url = "android.resource://com.sonyericsson.androidapp.storefront/raw/default_categories";

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final String getScheme() {
		return Uri.parse(url).getScheme();
	}

	@Override
	public final boolean isRemote() {
		return false;
	}

	@Override
	public final int getCategoryType() {
		return -1;
	}
}

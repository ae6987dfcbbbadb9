/*
 * Describes where category data comes from: a URL, its scheme, a remote flag and a type number.
 */
package com.sonyericsson.androidapp.storefront.model;

public interface CategorySource {
	String getUrl();

	String getScheme();

	boolean isRemote();

	int getCategoryType();
}

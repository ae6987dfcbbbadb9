/*
 * Fixed content URIs for categories and items under one authority, parsed once when the class
 * loads.
 */
package com.sonyericsson.androidapp.storefront.data;

import android.net.Uri;

final public class ContentUris {
    public static final Uri categoriesUri = Uri.parse("content://com.sonyericsson.androidapp.storefront/categories");
    public static final Uri itemsUri = Uri.parse("content://com.sonyericsson.androidapp.storefront/items");
}

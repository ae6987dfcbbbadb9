/*
 * Parses a feed input stream into an ItemList and declares no checked exceptions.
 */
package com.sonyericsson.androidapp.storefront.feed;

import com.sonyericsson.androidapp.storefront.data.ItemList;

import java.io.InputStream;

public interface ResultParser {
   ItemList parse(InputStream input);
}

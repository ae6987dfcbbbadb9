/*
 * Holder with one public list of feed items that callers fill and read directly.
 */
package com.sonyericsson.androidapp.storefront.data;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.List;

final public class ItemList {
	public List<FeedItem> items;
}

/*
 * Holder with one public, untyped list that callers fill and read directly.
 */
package com.sonyericsson.androidapp.storefront.data;

import java.util.List;

final public class ItemList {
	public List items;
}

/*
 * Callback through which the gallery reports a newly selected product to its host.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

interface ProductSelectionListener {

	/**
	 * Callback for when a product has been selected.
	 *
	 * @param item The feeditem selected.
	 */
	void onProductSelected(FeedItem item);
}

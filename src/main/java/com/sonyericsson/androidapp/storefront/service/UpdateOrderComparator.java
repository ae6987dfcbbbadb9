/*
 * Orders feed items newest first by timestamp, and is used to decide which downloaded items
 * survive the per-subcategory cap.
 */
package com.sonyericsson.androidapp.storefront.service;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.Comparator;

final class UpdateOrderComparator implements Comparator {

    final UpdateHandler updateHandler;

    UpdateOrderComparator(final UpdateHandler aUpdateHandler) {
        this.updateHandler = aUpdateHandler;
    }

    /**
     * The default comparator comparing the {@link FeedItem} objects to sort the
     * list in descending order.
     */
    @Override
    public final int compare(final Object object1, final Object object2) {
        FeedItem mi1 = (FeedItem) object1;
        FeedItem mi2 = (FeedItem) object2;
        // Descending order: timestamps 200 and 100 give -1, so 200 sorts first, and equal
        // timestamps give 0.
        return mi1.timestamp == mi2.timestamp ? 0 : mi1.timestamp > mi2.timestamp ? -1
                : 1;
    }
}

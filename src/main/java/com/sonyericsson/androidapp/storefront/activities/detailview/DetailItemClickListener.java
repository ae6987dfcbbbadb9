/*
 * Forwards a click on any view to DetailActivity.onItemClicked with the item fixed at
 * construction, so each listener instance is bound to one item.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.view.View;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

final class DetailItemClickListener implements View.OnClickListener {
    final DetailActivity activity;
    final FeedItem item;

    /**
     * Creates a new instance of this class.
     *
     * @param activity The activity the listener applies to
     * @param item The item this listener applies to
     */
    DetailItemClickListener(DetailActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        activity.onItemClicked(item);
    }
}

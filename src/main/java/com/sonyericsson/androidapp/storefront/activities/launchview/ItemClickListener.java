/*
 * Opens a single entry from a category row, choosing how by the category's itemClickAction. Action
 * 1 hands the entry's link to an external activity named by its subcategory's intent and records
 * the view with AnalyticsTracker. Action 2 opens the store's own details screen for the entry,
 * passing the FeedItem itself as an extra. Any other value starts nothing.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;

/**
 * A click listener for the items in a category row.
 */
final class ItemClickListener implements View.OnClickListener {
    /**
     * Creates a new listener instance.
     *
     * @param inAdapter The class adapter that will provide the view context.
     * @param inSubcategory The sub category that contains the item.
     * @param inItem The item to open when clicked.
     */
    ItemClickListener(final CategoryAdapter inAdapter, final Subcategory inSubcategory, final FeedItem inItem) {
        adapter = inAdapter;
        subcategory = inSubcategory;
        item = inItem;
    }

    @Override
    public void onClick(final View v) {
        // itemClickAction is read from the category that owns the row's subcategory, not from the
        // item.
        switch (subcategory.category.itemClickAction) {
        case 1:
            final Subcategory itemSubcategory = this.item.subcategory;
            // The intent action is taken from the item's own subcategory field rather than from
            // the subcategory given to the constructor.
            final Intent intent = new Intent(itemSubcategory.intent);

            intent.setData(Uri.parse(this.item.link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Tracking follows startActivity inside the try, so a view is recorded only when
                // an activity was found.
                adapter.getContext().startActivity(intent);

                // track
                AnalyticsTracker.getInstance().trackView("category", this.item);

            } catch (final ActivityNotFoundException e) {
                // On failure, the action and link are logged and the user sees the OpenItemFailure
                // toast.
                Log.e("StoreFront_log", "No activity for intent action:" + itemSubcategory.intent + " data:"
                        + this.item.link);
                Toast.makeText(adapter.getContext(), adapter.getContext().getString(R.string.OpenItemFailure),
                    Toast.LENGTH_SHORT).show();

            }
            break;

        case 2:
            final Intent showDetailsIntent = new Intent();
            showDetailsIntent.setAction("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
            // The URI is the item collection URI plus the item id; id 42 gives itemsUri/42.
            showDetailsIntent.setDataAndType(Uri.parse(ContentUris.itemsUri + "/" + item.id),
                    "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");
            showDetailsIntent.putExtra("INTENT_EXTRA_MEDIAITEM", item);
            // SINGLE_TOP reuses a details activity already on top.
            showDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            adapter.getContext().startActivity(showDetailsIntent);
            break;

        // Unknown values end here and no activity is started.
        default:
            break;
        }
    }

    /**
     * The class adapter.
     */
    final CategoryAdapter adapter;
    /**
     * The sub category that contains the item.
     */
    final Subcategory subcategory;
    /**
     * The item that is clicked.
     */
    final FeedItem item;
}

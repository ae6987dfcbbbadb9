/*
 * Responds to taps on a category list row. It finds the tapped FeedItem through the activity's
 * adapter, reports a tracking string built from the category name, the selected subcategory title
 * and the row position, and then acts on the category's itemClickAction. Action 1 launches the
 * item's link with the subcategory's intent action in a new task. Action 2 opens the item info
 * screen, and any other value does nothing. Section header rows yield no
 * FeedItem, so they are ignored entirely.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.data.ContentUris;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryActivity activity;

    ItemClickListener(final CategoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {

        // getEntry returns null for section title rows, so the whole handler is skipped for them.
        FeedItem item = this.activity.adapter.getEntry(position);
        if (item != null) {

            // Track item click
            String categoryName = this.activity.category.name;
            String subCategoryName =
                    this.activity.category.subcategories
                            .get(this.activity.presenter.getSelectedIndex()).title;
            EasyTracker tracker = EasyTracker.getTracker();
            // The category name and subcategory title are joined by a slash, for example
            // games/Top. This string is passed with the key "position" and the row position as
            // text, for example "3".
            StringBuilder sb = new StringBuilder();
            sb.append(categoryName);
            sb.append('/');
            sb.append(subCategoryName);
            tracker.trackEvent(sb.toString(), "position", Integer.toString(position));

            // And open the item
            switch (this.activity.category.itemClickAction) {

                // Open the item's link with the subcategory's intent action
                case 1:
                    Subcategory subcategory = item.subcategory;
                    // The subcategory's intent string becomes the action, and the item's link,
                    // parsed as a URI, becomes the data.
                    Intent intent = new Intent(subcategory.intent);
                    intent.setData(Uri.parse(item.link));
                    // FLAG_ACTIVITY_NEW_TASK starts the target activity in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        this.activity.startActivity(intent);
                        // The view is tracked only when startActivity succeeds. If no activity can
                        // handle the intent, the failure is logged and a short toast is shown
                        // instead.
                        AnalyticsTracker.getInstance().trackView("category", item);
                    } catch (ActivityNotFoundException exc) {
                        Log.e("StoreFront_log", "No activity for intent " + "action:"
                                + subcategory.intent + " data:" + item.link);
                        Toast.makeText(this.activity,
                                this.activity.getString(R.string.OpenItemFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Open the item info screen
                case 2:
                    Intent intentItemInfoActivity = new Intent(
                            "com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
                    // The data URI is the items URI with the item id appended, so id 42 gives
                    // itemsUri/42. The FeedItem itself travels along as the INTENT_EXTRA_MEDIAITEM
                    // extra.
                    intentItemInfoActivity.setDataAndType(Uri.parse(ContentUris.itemsUri
                                    + "/" + item.id),
                            "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");
                    intentItemInfoActivity.putExtra("INTENT_EXTRA_MEDIAITEM", item);
                    // REORDER_TO_FRONT brings an existing info activity forward if one is already
                    // in the stack.
                    intentItemInfoActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    this.activity.startActivity(intentItemInfoActivity);
                    break;

                // Unknown action values start no activity.
                default:
                    break;
            }// End of switch
        }
    }

}// End of class ItemClickListener

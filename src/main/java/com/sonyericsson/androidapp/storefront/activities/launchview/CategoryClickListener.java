/*
 * Handles the "see more" button of a category row by opening the whole subcategory. Categories
 * whose widgetClickAction is STORE open in the store's own content screen, addressed by widgetData
 * and the tab number. All others start the activity named by widgetIntent, with widgetData as its
 * URI. If no activity can handle the intent, a short toast reports the failure instead of letting
 * the exception reach the UI.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.model.WidgetClickAction;

/**
 * A click listener for the category headers.
 */
final class CategoryClickListener implements View.OnClickListener {
    /**
     * Creates a new listener instance.
     *
     * @param inAdapter The class adapter that will provide the view context.
     * @param inSubcategory The subcategory to show when the header is clicked.
     */
    CategoryClickListener(final CategoryAdapter inAdapter, final Subcategory inSubcategory) {
        adapter = inAdapter;
        subcategory = inSubcategory;
    }

    @Override
    public void onClick(final View v) {
        final Intent viewMoreIntent;

        if (subcategory.category.widgetClickAction == WidgetClickAction.STORE) {
            viewMoreIntent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
            // With widgetData W and tabNumber 2 the data URI is W/2; the dir MIME type marks it as
            // a list of items rather than one item.
            viewMoreIntent.setDataAndType(Uri.parse(subcategory.category.widgetData + "/" + subcategory.tabNumber),
                    "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category");
            // SINGLE_TOP reuses the content activity if it is already on top.
            viewMoreIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            viewMoreIntent = new Intent(subcategory.category.widgetIntent);
            viewMoreIntent.setData(Uri.parse(subcategory.category.widgetData));
            // NEW_TASK starts the external activity in its own task.
            viewMoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            adapter.getContext().startActivity(viewMoreIntent);
        } catch (final ActivityNotFoundException e) {
            // Both branches share this handler, so a missing handler for either intent shows the
            // same OpenItemFailure toast.
            Toast.makeText(adapter.getContext(), adapter.getContext().getString(R.string.OpenItemFailure),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The class adapter.
     */
    final CategoryAdapter adapter;
    /**
     * The subcategory to show when the header is clicked.
     */
    final Subcategory subcategory;
}

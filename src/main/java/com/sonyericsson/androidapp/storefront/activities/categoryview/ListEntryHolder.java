package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to the views in a list view row.
 *
 */
final class ListEntryHolder {

    /** The image in a list view row */
    public ImageView image;

    /** The title in a list view row */
    public TextView title;

    /** The description text in a list view row */
    public TextView description;

    /** The type text in a list view row */
    public TextView type;

    /** The divider above a list view row */
    public View divider;
}

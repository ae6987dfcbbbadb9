/*
 * Holds the title view of a section header row, stored as the row's tag.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.widget.TextView;

public final class SectionHolder {

    /** The title of a section header row */
    public TextView title;

}

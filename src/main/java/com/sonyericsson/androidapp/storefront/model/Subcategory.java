/*
 * Maps one row of the subcategories table between a cursor and ContentValues, in the same way
 * FeedItem does. The projection gives each column a prefixed alias that fromCursor reads back, and
 * toContentValues writes plain column names. As a CategorySource, the instance reports its url,
 * the URI scheme and its feed type as the category type. Identity rests on url alone: equals and
 * hashCode ignore rowId, title and every other field. entries and category are not filled from the
 * cursor and stay at their defaults until set elsewhere.
 */
package com.sonyericsson.androidapp.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data object. Represents an entry in the <i>subcategories</i> table.
 */
public final class Subcategory implements CategorySource, Serializable {
    /**
     * Column aliases under which the subcategories table columns are read from a cursor.
     */
    private static final String[] columnNames = {
            "subcategories_id",
            "subcategoriescategory_id",
            "subcategoriestitle",
            "subcategoriestab_title",
            "subcategoriestab_image",
            "subcategoriesurl",
            "subcategoriestab_number",
            "subcategoriesintent",
            "subcategoriesfeed_type",
            "subcategoriesextra_parameters"
    };

    /**
     * Valid projection for a Subcategory object.
     */
    public static final String[] projection = {
            "subcategories._id AS "
                    + columnNames[0],
            "subcategories.category_id AS "
                    + columnNames[1],
            "subcategories.title AS "
                    + columnNames[2],
            "subcategories.tab_title AS "
                    + columnNames[3],
            "subcategories.tab_image AS "
                    + columnNames[4],
            "subcategories.url AS "
                    + columnNames[5],
            "subcategories.tab_number AS "
                    + columnNames[6],
            "subcategories.intent AS "
                    + columnNames[7],
            "subcategories.feed_type AS "
                    + columnNames[8],
            "subcategories.extra_parameters AS "
                    + columnNames[9]
    };

    /**
     * The feed type of this subcategory.
     */
    public int feedType;
    /**
     * Whether the request parameters are appended to the feed URL (appendSimInformation).
     */
    public boolean extraParameters = false;
    /**
     * The ID of the <code>Category</code> object.
     */
    public long categoryId = -1;
    /**
     * Name of the tab image.
     */
    public String tabImage;
    /**
     * URL of the subcategory's resource.
     */
    public String url;
    /**
     * Number of the tab.
     */
    public int tabNumber;
    /**
     * Extra data of the subcategory.
     */
    public String extraData;
    /**
     * The localized, externally visible title of this subcategory.
     */
    public String title;
    /**
     * Localized title for the tab.
     */
    public String tabTitle;
    /**
     * The <code>Intent</code> action of this subcategory. Default intent is
     * <code>android.intent.action.VIEW</code>.
     */
    public String intent = "android.intent.action.VIEW";
    /**
     * The ID of this object in the table.
     */
    public long rowId = -1;
    /**
     * The entries of this subcategory.
     */
    public List<FeedItem> entries = new ArrayList<FeedItem>();
    /**
     * The <code>Category</code> to which this subcategory belongs.
     */
    public Category category;

    /**
     * Helper method for building an entity instance out of a cursor.
     *
     * @param cursor A position-aware <code>Cursor</code>.
     * @return A <code>Subcategory</code> object.
     */
    public static Subcategory fromCursor(Cursor cursor) {
        // The cursor must sit on a row selected with the projection, because the reads look up
        // aliases such as "subcategoriestitle".
        Subcategory s = new Subcategory();

        s.rowId = cursor.getLong(cursor.getColumnIndex(columnNames[0]));
        // A NULL category_id becomes -1, which toContentValues turns back into NULL.
        s.categoryId = cursor.isNull(cursor.getColumnIndex(columnNames[1])) ? -1 : cursor
                .getLong(cursor.getColumnIndex(columnNames[1]));
        s.title = cursor.getString(cursor.getColumnIndex(columnNames[2]));
        s.tabTitle = cursor.getString(cursor.getColumnIndex(columnNames[3]));
        s.tabImage = cursor.getString(cursor.getColumnIndex(columnNames[4]));
        s.url = cursor.getString(cursor.getColumnIndex(columnNames[5]));
        s.tabNumber = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
        // The stored intent overwrites the VIEW default even when the column is NULL.
        s.intent = cursor.getString(cursor.getColumnIndex(columnNames[7]));
        s.feedType = cursor.getInt(cursor.getColumnIndex(columnNames[8]));
        // Any stored integer above zero counts as true, so both 1 and 2 give true, and 0 gives
        // false.
        s.extraParameters = cursor.getInt(cursor.getColumnIndex(columnNames[9])) > 0;

        return s;
    }

    /**
     * Helper method for translation into content values.
     *
     * @return A <code>ContentValues</code> object.
     */
    public ContentValues toContentValues() {
        // rowId is not written, so the values carry no _id.
        ContentValues values = new ContentValues();

        // Scalar properties.
        if (categoryId >= 0) {
            // A categoryId of 0 or more is written as is; a negative one is written as NULL.
            values.put("category_id", categoryId);
        } else {
            values.putNull("category_id");
        }
        values.put("title", title);
        values.put("tab_title", tabTitle);
        values.put("tab_image", tabImage);
        values.put("url", url);
        values.put("tab_number", tabNumber);
        values.put("intent", intent);
        values.put("feed_type", feedType);
        // Put as a Boolean, which the integer read in fromCursor turns back into true when the
        // stored value is above zero.
        values.put("extra_parameters", extraParameters);

        return values;
    }

    /**
     * Checks whether the subcategory represents a local resource.
     *
     * @return <code>true</code> if the URI starts with "file://" or "content://"
     */
    public boolean isLocalUri() {
        return url.startsWith("file://") || url.startsWith("content://");
    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getScheme() {
        return Uri.parse(url).getScheme();
    }

    @Override
    public boolean isRemote() {
        return extraParameters;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Subcategory o = (Subcategory) other;

        // Null-safe comparison of url only: two subcategories with equal urls are equal even when
        // their rowIds differ, and two with null urls are also equal.
        return !(url != null ? !url.equals(o.url) : o.url != null);
    }

    @Override
    public int getCategoryType() {
        return feedType;
    }

    @Override
    public int hashCode() {
        // Uses url alone, matching equals; a null url hashes to 0.
        return url != null ? url.hashCode() : 0;
    }
}

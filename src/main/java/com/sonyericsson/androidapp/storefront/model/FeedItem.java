/*
 * Maps one stored feed item between the items table and memory. The projection selects each items
 * column under a prefixed alias, and fromCursor reads a row back through the same aliases.
 * toContentValues writes the fields under the plain column names. The category, subcategory and
 * feed links use -1 for absent: fromCursor produces -1 from SQL NULL, and toContentValues turns it
 * back into NULL. equals and hashCode both rely on title, shareId, subcategoryId and subcategory.
 */
package com.sonyericsson.androidapp.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Data object. Represents one complete item.
 */
public final class FeedItem implements Serializable {
    /**
     * Column aliases under which the items table columns are read from a cursor.
     */
    private static final String[] columnNames = {
            "items_id",
            "itemscategory_id",
            "itemssubcategory_id",
            "itemstitle",
            "itemscreator",
            "itemstimestamp",
            "itemsimage_url",
            "itemslink",
            "itemsitem_key",
            "itemsfeed_id",
            "itemstext",
            "itemsrating",
            "itemspromotional_image_url",
            "itemsscreenshot_url",
            "itemsshare_count",
            "itemsshare_id",
            "itemsfriend_id",
            "itemscomment_count",
            "itemslike_count",
            "itemsitem_click_action",
            "itemssection_title",
            "itemsnomination_source"
    };

    /**
     * Projection of the items table columns under their aliases.
     */
    public static final String[] projection = {
            "items._id AS " + columnNames[0],
            "items.category_id AS "
                    + columnNames[1],
            "items.subcategory_id AS "
                    + columnNames[2],
            "items.title AS " + columnNames[3],
            "items.creator AS " + columnNames[4],
            "items.timestamp AS "
                    + columnNames[5],
            "items.image_url AS "
                    + columnNames[6],
            "items.link AS " + columnNames[7],
            "items.item_key AS " + columnNames[8],
            "items.feed_id AS " + columnNames[9],
            "items.text AS " + columnNames[10],
            "items.rating AS " + columnNames[11],
            "items.promotional_image_url AS "
                    + columnNames[12],
            "items.screenshot_url AS "
                    + columnNames[13],
            "items.share_count AS "
                    + columnNames[14],
            "items.share_id AS " + columnNames[15],
            "items.friend_id AS " + columnNames[16],
            "items.comment_count AS "
                    + columnNames[17],
            "items.like_count AS " + columnNames[18],
            "items.item_click_action AS " + columnNames[19],
            "items.section_title AS " + columnNames[20],
            "items.nomination_source AS " + columnNames[21]
    };

    /**
     * Timestamp of publication.
     */
    public long timestamp = -1;
    /**
     * Item ID in database table.
     */
    public long id = -1;
    /**
     * ID of the item's category.
     */
    public long categoryId = -1;

    /**
     * ID of the item's subcategory.
     */
    public long subcategoryId = -1;

    /**
     * ID of the feed from which this item comes (if necessary).
     */
    public long feedId = -1;
    /**
     * The publicly visible title of the item.
     */
    public String title;

    /**
     * The item's creator.
     */
    public String creator;

    /**
     * URL of an image.
     */
    public String imageUrl;

    /**
     * Item's web page URL.
     */
    public String link;

    /**
     * Item's key.
     */
    public String itemKey;

    /**
     * The item's description.
     */
    public String text;

    /**
     * Item's average rating.
     */
    public float rating;

    /**
     * URL of an promotional image.
     */
    public String promotionalImageUrl;

    /**
     * This is the promotional screenshot for an item.
     */
    public String screenshotUrl;

    /**
     * Shows how many times this item has been shared.
     */
    public long shareCount;


    /**
     * The ID of the share related to this item.
     */
    public String shareId;

    /**
     * The ID of the friend related to this item.
     */
    public long friendId;

    /**
     * Cumulative number of comments associated with the item.
     */
    public long commentCount;

    /**
     * Cumulative number of likes associated with the item.
     */
    public long likeCount;

    /**
     * Optional subcategory of the item.
     */
    public Subcategory subcategory;

    /**
     * Intended action for when the item is clicked.
     */
    public String itemClickAction = "com.sonyericsson.androidapp.storefront.NONE";

    /**
     * Section title.
     */
    public String sectionTitle;

    /**
     * Nomination source for feature
     */
    public String nominationSource;

    /**
     * Resolves the item click action for an entry type.
     *
     * @param entryType the entry type, "featured" or "share"
     * @return the correct item click action
     */
    public static String resolveAction(String entryType) {
        // Starts from the NONE action, so any entry type other than the two recognised ones falls
        // back to it.
        String intent = "com.sonyericsson.androidapp.storefront.NONE";
        // The match ignores case, so "Featured" or "FEATURED" also selects the featured action; a
        // null entryType throws here.
        if (entryType.equalsIgnoreCase("featured")) {
            intent = "com.sonyericsson.androidapp.storefront.FACEBOOK_FEATURED";
        } else if (entryType.equalsIgnoreCase("share")) {
            intent = "com.sonyericsson.androidapp.storefront.FACEBOOK_SHARE";
        }
        return intent;
    }

    /**
     * Helper method for building an entity instance out of a cursor.
     *
     * @param cursor A position-aware <code>Cursor</code>.
     * @return A <code>FeedItem</code> object.
     */
    public static FeedItem fromCursor(Cursor cursor) {
        // The cursor must already be on a valid row and must have been queried with the
        // projection, since every read looks up a column alias such as "items_id" or "itemstitle".
        // Both alias arrays share one index order, so index 3 is title in each. A missing alias
        // makes getColumnIndex return -1.
        FeedItem item = new FeedItem();

        item.id = cursor.getLong(cursor.getColumnIndex(columnNames[0]));
        // A NULL category_id becomes -1 instead of whatever getLong returns for NULL, so
        // toContentValues later writes NULL back rather than a real id.
        item.categoryId = cursor.isNull(cursor.getColumnIndex(columnNames[1])) ? -1 : cursor
                .getLong(cursor.getColumnIndex(columnNames[1]));
        item.subcategoryId = cursor.isNull(cursor.getColumnIndex(columnNames[2])) ? -1 : cursor
                .getLong(cursor.getColumnIndex(columnNames[2]));
        item.title = cursor.getString(cursor.getColumnIndex(columnNames[3]));
        item.creator = cursor.getString(cursor.getColumnIndex(columnNames[4]));
        item.timestamp = cursor.getLong(cursor.getColumnIndex(columnNames[5]));
        item.imageUrl = cursor.getString(cursor.getColumnIndex(columnNames[6]));
        item.link = cursor.getString(cursor.getColumnIndex(columnNames[7]));
        item.itemKey = cursor.getString(cursor.getColumnIndex(columnNames[8]));
        // feed_id follows the same NULL-to-minus-one rule as the category and subcategory links;
        // the remaining numeric columns are read without a NULL check.
        item.feedId = cursor.isNull(cursor.getColumnIndex(columnNames[9])) ? -1
                : cursor.getLong(cursor.getColumnIndex(columnNames[9]));
        item.text = cursor.getString(cursor.getColumnIndex(columnNames[10]));
        item.rating = cursor.getFloat(cursor.getColumnIndex(columnNames[11]));
        item.promotionalImageUrl = cursor.getString(cursor.getColumnIndex(columnNames[12]));
        item.screenshotUrl = cursor.getString(cursor.getColumnIndex(columnNames[13]));
        item.shareCount = cursor.getLong(cursor.getColumnIndex(columnNames[14]));
        item.shareId = cursor.getString(cursor.getColumnIndex(columnNames[15]));
        item.friendId = cursor.getLong(cursor.getColumnIndex(columnNames[16]));
        item.commentCount = cursor.getLong(cursor.getColumnIndex(columnNames[17]));
        item.likeCount = cursor.getLong(cursor.getColumnIndex(columnNames[18]));
        // The stored action replaces the NONE default set on the field, so the value comes from
        // the row, not from the initializer.
        item.itemClickAction = cursor.getString(cursor.getColumnIndex(columnNames[19]));
        item.sectionTitle = cursor.getString(cursor.getColumnIndex(columnNames[20]));
        item.nominationSource = cursor.getString(cursor.getColumnIndex(columnNames[21]));

        return item;
    }

    /**
     * Helper method for translation into content values.
     *
     * @return A <code>ContentValues</code> object.
     */
    public ContentValues toContentValues() {
        // The row id is not written, so these values carry no _id and the database keeps or
        // assigns it.
        ContentValues values = new ContentValues();

        // Scalar properties.
        values.put("title", title);
        // Zero counts as a real id: categoryId 0 is written as 0, while only negatives such as the
        // -1 default become NULL.
        if (categoryId >= 0) {
            values.put("category_id", categoryId);
        } else {
            values.putNull("category_id");
        }
        if (subcategoryId >= 0) {
            values.put("subcategory_id", subcategoryId);
        } else {
            values.putNull("subcategory_id");
        }
        values.put("creator", creator);
        values.put("timestamp", timestamp);
        values.put("image_url", imageUrl);
        values.put("link", link);
        values.put("item_key", itemKey);
        if (feedId >= 0) {
            values.put("feed_id", feedId);
        } else {
            values.putNull("feed_id");
        }
        values.put("text", text);
        // The rating is put as a float, matching the getFloat read in fromCursor.
        values.put("rating", rating);
        values.put("promotional_image_url", promotionalImageUrl);
        values.put("screenshot_url", screenshotUrl);
        values.put("share_count", shareCount);
        values.put("share_id", shareId);
        values.put("friend_id", friendId);
        values.put("comment_count", commentCount);
        values.put("like_count", likeCount);
        values.put("item_click_action", itemClickAction);
        values.put("section_title", sectionTitle);
        values.put("nomination_source", nominationSource);

        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedItem)) {
            return false;
        }
        FeedItem o = (FeedItem) other;

        // Two items with different ids but the same title, shareId, subcategoryId and subcategory
        // compare equal, because id and the other fields play no part.
        if (subcategoryId != o.subcategoryId) {
            return false;
        }
        // Each of the three references is null-safe: both null counts as a match, one null counts
        // as a mismatch, otherwise equals decides. For subcategory that compares only the url, per
        // Subcategory.equals.
        return !(shareId != null ? !shareId.equals(o.shareId) : o.shareId != null)
                && (!(subcategory != null ? !subcategory.equals(o.subcategory) : o.subcategory != null))
                && (!(title != null ? !title.equals(o.title) : o.title != null));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal items in the same hash
        // bucket.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
        // Folds the 64-bit id into 32 bits. For -1, the value is 0xFFFFFFFFFFFFFFFF, the unsigned
        // shift by 32 gives 0x00000000FFFFFFFF, and the XOR is 0xFFFFFFFF00000000. Its int cast is
        // 0, so an absent subcategory adds nothing.
        result = 31 * result + (int) (subcategoryId ^ (subcategoryId >>> 32));
        result = 31 * result + (subcategory != null ? subcategory.hashCode() : 0);
        return result;
    }

}

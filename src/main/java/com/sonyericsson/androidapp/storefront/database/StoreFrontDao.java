/*
 * Stores and loads store-front categories, their subcategories (tabs) and feed items in one SQLite
 * database shared by all instances. The constructor opens the helper and a writable database once
 * into static fields, and every static method relies on that having happened first. Each database
 * access runs under one static lock, released together with any cursor by closeCursorAndUnlock.
 * Save methods match a row by id, then by a natural key (name, or category id plus tab number),
 * and insert otherwise, writing the row id back into the model object. Full category trees come
 * from a three-table join whose rows buildCategory folds into one Category with nested
 * subcategories and items.
 */
package com.sonyericsson.androidapp.storefront.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class StoreFrontDao {

    /**
     * Serializes every read and write across threads; each method takes it before touching the
     * database and releases it in a finally block, so an exception never leaves it held.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Static and null until the first constructor call; a static method called before any instance
     * exists dereferences a null database and throws NullPointerException.
     */
    private static SQLiteOpenHelper openHelper;
    private static SQLiteDatabase database;

    /**
     * Synchronized on the class so two threads constructing at once still create only one helper
     * and one database; the application context is stored rather than the caller's context.
     */
    public StoreFrontDao(final Context context) {
        synchronized (StoreFrontDao.class) {
            if (openHelper == null) {
                openHelper = new StoreFrontDatabaseHelper(context.getApplicationContext());
            }
            if (database == null) {
                database = openHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Joins the Category, Subcategory and FeedItem projections into one comma list for the join
     * queries; the last FeedItem column is appended without a comma, so with projections {a}, {b},
     * {c, d} the result is "a,b,c,d". FeedItem.projection must not be empty, or the index length -
     * 1 is -1 and the call throws.
     */
    private static String buildColumnList() {
        final StringBuilder builder = new StringBuilder();
        for (final String column : Category.projection) {
            builder.append(column);
            builder.append(',');
        }
        for (final String column : Subcategory.projection) {
            builder.append(column);
            builder.append(',');
        }
        for (int i = 0; i < FeedItem.projection.length - 1; i++) {
            builder.append(FeedItem.projection[i]);
            builder.append(',');
        }
        builder.append(FeedItem.projection[FeedItem.projection.length - 1]);
        return builder.toString();
    }

    /**
     * The cursor may be null when the query threw before assignment; unlock sits in finally so the
     * lock is released even if close throws.
     */
    private static void closeCursorAndUnlock(final Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
    }

    // Builds one category with its subcategories and items from the rows of a joined query.
    private static Category buildCategory(final Cursor cursor) {
        // Precondition: the cursor is already on its first row; the do-while consumes every
        // remaining row, so all rows must belong to the same category.
        Category category = null;
        do {
            // The category is read from the first row only; later rows repeat the same category
            // columns and are ignored for it.
            category = category == null ? Category.fromCursor(cursor) : category;
            Subcategory subcategory = Subcategory.fromCursor(cursor);
            // contains and indexOf use Subcategory equality, so when a later row repeats a
            // subcategory, the instance already in the list is reused and further items attach to
            // it rather than to a fresh copy.
            if (!category.subcategories.contains(subcategory)) {
                // A subcategory whose categoryId differs from the category is not linked, but the
                // item check below still runs against it.
                if (subcategory.categoryId == category.id) {
                    category.subcategories.add(subcategory);
                    subcategory.category = category;
                }
            } else {
                final int indexOfSubcategory = category.subcategories.indexOf(subcategory);
                subcategory = category.subcategories.get(indexOfSubcategory);
            }
            FeedItem item = FeedItem.fromCursor(cursor);
            // An item is attached only when its subcategoryId equals the rowId of the subcategory
            // chosen for this row.
            if (item.subcategoryId == subcategory.rowId) {
                subcategory.entries.add(item);
                item.subcategory = subcategory;
            }
        } while (cursor.moveToNext());
        // The join gives no row order, so the tabs are put back in their stored order.
        Collections.sort(category.subcategories, new Comparator<Subcategory>() {
            @Override
            public int compare(final Subcategory first, final Subcategory second) {
                return first.tabNumber - second.tabNumber;
            }
        });

        return category;
    }

    /**
     * Returns the subcategory's items newest first by timestamp, each linked back to the passed
     * subcategory; an empty list when none are stored.
     */
    public static List getItemsForSubcategory(final Subcategory subcategory) {
        final List items = new ArrayList();
        Cursor cursor = null;
        lock.lock();
        try {
            cursor = database.query("items", FeedItem.projection,
                    "subcategory_id=?", new String[] { String
                            .valueOf(subcategory.rowId) }, null, null, "timestamp DESC");
            if (cursor.moveToFirst()) {
                do {
                    final FeedItem item = FeedItem.fromCursor(cursor);
                    item.subcategory = subcategory;
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return items;
    }

    /**
     * Removes only the item rows; the subcategory row itself stays.
     */
    public static void deleteItemsForSubcategory(final Subcategory subcategory) {
        lock.lock();
        try {
            database.delete("items", "subcategory_id=?",
                    new String[] { String.valueOf(subcategory.rowId) });
        } finally {
            lock.unlock();
        }
    }

    // Items that already have an id are updated; items with id -1 are inserted in one transaction.
    public static void saveItems(final Subcategory subcategory, final List items) {
        lock.lock();
        try {
            // First pass updates items that already have a row id, outside any transaction; items
            // with ids below -1 are neither updated nor inserted.
            for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
                final FeedItem item = (FeedItem) iterator.next();
                if (item.id >= 0L) {
                    // The subcategory must already be linked to a category, or this dereference
                    // throws.
                    item.categoryId = subcategory.category.id;
                    item.subcategoryId = subcategory.rowId;
                    final ContentValues values = item.toContentValues();
                    final long updatedRows = database.update("items", values, "_id=?",
                            new String[] { String.valueOf(item.id) });
                    // update returns the number of rows changed, never negative, so the item is
                    // linked whenever the update call returns.
                    if (updatedRows >= 0L) {
                        item.subcategory = subcategory;
                    }
                }
            }

            try {
                // New items are inserted in one transaction; if an exception skips
                // setTransactionSuccessful, endTransaction in the finally block rolls every insert
                // back.
                database.beginTransaction();
                for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
                    final FeedItem item = (FeedItem) iterator.next();
                    if (item.id == -1L) {
                        item.categoryId = subcategory.category.id;
                        item.subcategoryId = subcategory.rowId;
                        final ContentValues values = item.toContentValues();
                        // insert returns -1 on failure, in which case the item keeps id -1 and
                        // stays unlinked.
                        final long rowId = database.insert("items", null, values);
                        if (rowId >= 0L) {
                            item.id = rowId;
                            item.subcategory = subcategory;
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true once the category is stored; it updates by id when id >= 0, else adopts the id
     * of a stored row with the same name, else inserts and takes the new row id.
     */
    public static boolean saveCategory(final Category category) {
        Cursor cursor = null;
        final ContentValues values = category.toContentValues();
        lock.lock();
        try {
            // An id of 0 or more is treated as an existing row; when no row has it any more, the
            // category is matched by name or inserted below.
            if (category.id >= 0L && database.update("categories", values, "_id=?",
                        new String[] { String.valueOf(category.id) }) > 0) {
                return true;
            }
            // Matching by name lets a freshly built category with no id reuse the stored row
            // instead of adding a duplicate.
            cursor = database.query("categories", Category.projection,
                    "name=?", new String[] { category.name }, null, null, null);
            if (cursor.moveToFirst()) {
                final Category dbCategory = Category.fromCursor(cursor);
                cursor.close();
                category.id = dbCategory.id;
                // The values are rebuilt after the stored id is copied into the category, instead
                // of reusing the ones built before the lookup.
                database.update("categories",
                        category.toContentValues(), "_id=?",
                        new String[] { String.valueOf(category.id) });
                return true;
            }
            // A failed insert returns -1 and falls through to return false.
            final long rowId = database.insert("categories", null, values);
            if (rowId >= 0L) {
                category.id = rowId;
                return true;
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return false;
    }

    // Deletes the category by id, or by name if no row matched the id, then its subcategories and items.
    public static boolean deleteCategory(final Category category) {
        // Holds true only when a category row was removed; subcategories and items are deleted
        // only in that case.
        boolean wereAnyRowDeleted = false;
        lock.lock();
        try {
            int affectedRows = database.delete("categories", "_id=?",
                    new String[] { String.valueOf(category.id) });
            if (affectedRows > 0) {
                wereAnyRowDeleted = true;
            }
            if (!wereAnyRowDeleted) {
                // The stored row's id replaces an unset or stale one, so the subcategories and
                // items below are the ones of the row deleted by name.
                Cursor cursor = database.query("categories", Category.projection, "name=?",
                        new String[] { String.valueOf(category.name) }, null, null, null);
                if (cursor.moveToFirst()) {
                    category.id = Category.fromCursor(cursor).id;
                }
                cursor.close();
                affectedRows = database.delete("categories",
                        "name=?", new String[] { String.valueOf(category.name) });
                if (affectedRows > 0) {
                    wereAnyRowDeleted = true;
                }
            }
            if (wereAnyRowDeleted) {
                // Items go before subcategories because their subquery finds the subcategory ids
                // through the subcategories table. Both deletes use category.id, which is the
                // stored row's id when the row matched by name.
                database.execSQL("DELETE FROM items WHERE subcategory_id IN "
                        + "(SELECT _id FROM subcategories WHERE category_id=?);",
                        new Object[] { String.valueOf(category.id) });
                database.delete("subcategories",
                        "category_id=?",
                        new String[] { String.valueOf(category.id) });
            }

        } finally {
            lock.unlock();
        }
        return wereAnyRowDeleted;
    }

    /**
     * Matches by rowId when it is 0 or more, else by category id and tab number, else inserts; on
     * each path the subcategory's categoryId is set to the category's id.
     */
    public static boolean saveSubcategory(final Category category, final Subcategory subcategory) {
        Cursor cursor = null;
        final ContentValues values = subcategory.toContentValues();
        // Puts the category's id into the values used by the rowId update and by the insert; the
        // tab-number path builds its own values.
        values.put("category_id", category.id);
        lock.lock();
        try {
            if (subcategory.rowId >= 0L) {
                subcategory.categoryId = category.id;
                final long updatedRows = database.update("subcategories", values,
                        "_id=?",
                        new String[] { String.valueOf(subcategory.rowId) });
                // update returns a row count, never negative, so the link to the category is
                // always set here.
                if (updatedRows >= 0L) {
                    subcategory.category = category;
                }
                return true;
            }
            // No id yet: look for a stored subcategory at the same tab of this category.
            cursor = database.query("subcategories", Subcategory.projection,
                    "category_id=? AND tab_number=?",
                    new String[] { String.valueOf(category.id), String.valueOf(subcategory.tabNumber) },
                    null, null, null);
            if (cursor.moveToFirst()) {
                subcategory.categoryId = category.id;
                final Subcategory dbSubcategory = Subcategory.fromCursor(cursor);
                // Adopts the stored row's id so the update below rewrites that row in place.
                subcategory.rowId = dbSubcategory.rowId;
                final long updatedRows = database.update(
                        "subcategories",
                        subcategory.toContentValues(),
                        "_id=?",
                        new String[] { String.valueOf(subcategory.rowId) });
                if (updatedRows >= 0L) {
                    subcategory.category = category;
                }
                // The stored items belong to the old url.
                if (!subcategory.url.equals(dbSubcategory.url)) {
                    database.delete("items",
                            "subcategory_id=?",
                            new String[] { String.valueOf(dbSubcategory.rowId) });
                }
                return true;
            }
            subcategory.categoryId = category.id;
            final String newInsertLogMessage =
                    (new StringBuilder())
                            .append("StoreFrontDao is inserting new subcategory ")
                            .append(subcategory.extraData)
                            .toString();
            // A failed insert returns -1, leaves rowId unchanged and falls through to return
            // false.
            final long rowId = database.insert("subcategories", null, values);
            if (rowId >= 0L) {
                subcategory.rowId = rowId;
                subcategory.category = category;
                return true;
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return false;
    }

    /**
     * Deletes the first subcategory row stored at this tab of the category and returns true if one
     * was removed; its items rows are left in place.
     */
    public static boolean deleteSubcategoryAtTab(final Category category, final int tabNumber) {
        boolean wasSubcategoryDeleted = false;
        lock.lock();
        Cursor cursor = null;
        try {
            cursor = database.query("subcategories", Subcategory.projection,
                    "category_id=? AND tab_number=?",
                    new String[] { String.valueOf(category.id), String.valueOf(tabNumber) },
                    null, null, "tab_number ASC");
            if (cursor.moveToFirst()) {
                final Subcategory subcategory = Subcategory.fromCursor(cursor);
                final int affectedRows = database.delete("subcategories",
                        "_id=?",
                        new String[] { String.valueOf(subcategory.rowId) });
                if (affectedRows > 0) {
                    wasSubcategoryDeleted = true;
                }
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return wasSubcategoryDeleted;
    }

    /**
     * Returns null when the join yields no rows, which also happens for a category that has no
     * subcategory or no item; the same id is bound to all three placeholders.
     */
    private static Category findCategoryById(final long id) {
        Category category = null;
        lock.lock();
        Cursor cursor = null;
        try {
            final String columnList = buildColumnList();
            final String stringId = String.valueOf(id);
            final String query = (new StringBuilder())
                    .append("SELECT ")
                    .append(columnList)
                    .append(" FROM categories, subcategories, items WHERE "
                            + "categories._id=? "
                            + "AND subcategories.category_id=? "
                            + "AND items.category_id=? "
                            + "AND subcategories._id=items.subcategory_id")
                            .toString();
            cursor = database.rawQuery(query, new String[] { stringId, stringId, stringId });
            if (cursor.moveToFirst()) {
                category = buildCategory(cursor);
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return category;
    }

    /**
     * Joins on the table keys rather than on items.category_id, and returns null when no row
     * matches the name or when the category has no subcategory or no item.
     */
    public static Category findCategoryByName(final String name) {
        Category category = null;
        lock.lock();
        Cursor cursor = null;
        try {
            final String columnList = buildColumnList();
            final String query = (new StringBuilder())
                    .append("SELECT ")
                    .append(columnList)
                    .append(" FROM categories, subcategories, items WHERE "
                            + "categories.name=? "
                            + "AND categories._id=subcategories.category_id "
                            + "AND subcategories._id=items.subcategory_id")
                            .toString();
            cursor = database.rawQuery(query, new String[] { name });
            if (cursor.moveToFirst()) {
                category = buildCategory(cursor);
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return category;
    }

    /**
     * Returns the category's subcategories ordered by tab number, each linked to the passed
     * category, without their items.
     */
    public static List getSubcategoriesForCategory(final Category category) {
        final List subcategories = new ArrayList();
        lock.lock();
        Cursor cursor = null;
        try {
            cursor = database.query("subcategories", Subcategory.projection,
                    "category_id=?", new String[] { String
                            .valueOf(category.id) }, null, null, "tab_number ASC");
            if (cursor.moveToFirst()) {
                do {
                    final Subcategory subcategory = Subcategory.fromCursor(cursor);
                    subcategory.category = category;
                    subcategories.add(subcategory);
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return subcategories;
    }

    /**
     * Returns categories ordered by _id with only their own columns; subcategories and items are
     * not loaded.
     */
    public static List getAllCategories() {
        final List categories = new ArrayList();
        Cursor cursor = null;
        lock.lock();
        try {
            cursor = database.query("categories", Category.projection, null, null, null,
                    null, "_id ASC");
            if (cursor.moveToFirst()) {
                do {
                    categories.add(Category.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return categories;
    }

    public static List getAllSubcategories() {
        final List subcategories = new ArrayList();
        Cursor cursor = null;
        lock.lock();
        try {
            cursor = database.query("subcategories", Subcategory.projection, null, null,
                    null, null, "tab_number ASC");
            if (cursor.moveToFirst()) {
                do {
                    subcategories.add(Subcategory.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursorAndUnlock(cursor);
        }
        return subcategories;
    }

    /**
     * Empties all four tables, including the stored etags, as separate deletes outside a
     * transaction.
     */
    public static void clearAll() {
        lock.lock();
        try {
            database.delete("categories", null, null);
            database.delete("items", null, null);
            database.delete("subcategories", null, null);
            database.delete("etags", null, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs the join twice for each category that has data and skips those that return null. Each
     * call takes the lock separately, so rows can change between the list read and the
     * per-category reads.
     */
    public static List getFullCategories() {
        final List categories = new ArrayList();
        final List summaries = getAllCategories();
        for (final Iterator iterator = summaries.iterator(); iterator.hasNext();) {
            final Category categorySummary = (Category) iterator.next();
            if (findCategoryById(categorySummary.id) != null) {
                categories.add(findCategoryById(categorySummary.id));
            }
        }
        return categories;
    }

}

/*
 * Keeps, in one SQLite table, which store names each widget shows, with one row per widget and
 * store. The database handle and helper are static and are set up by the first constructor call.
 * Every static method uses that handle directly, so a WidgetStorage must be constructed before any
 * of them is called. A single static lock serialises all reads and writes across threads.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A class for storing and accessing persistent data about the stores shown by each widget.
 */
public final class WidgetStorage {

    /**
     * Shared by all instances and threads. Each accessor holds it for the whole query, including
     * reading and closing the cursor.
     */
    private final static ReentrantLock lock = new ReentrantLock();

    private static SQLiteOpenHelper dbHelper;
    private static SQLiteDatabase database;

    /**
     * Constructs a widget storage.
     * @param context Context reference.
     */
    public WidgetStorage(Context context) {
        // Class-level synchronisation makes the lazy setup run once even when instances are
        // created on several threads. The helper is built on the application context rather than
        // the caller's context.
        synchronized (WidgetStorage.class) {
            if (dbHelper == null) {
                dbHelper = new WidgetDbHelper(context.getApplicationContext());
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Removes every row for the widget, so it no longer appears in getWidgetIds or getStoreNames.
     */
    public static void deleteWidget(int id) {
        try {
            lock.lock();
            database.delete("widgets", "widget_id=?", new String[] { String.valueOf(id) });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Saves the specified store names for a widget.
     *
     * @param widgetId
     *            The identifier of the widget with the stores.
     * @param stores
     *            A list containing the store names.
     */
    public static void saveStores(int widgetId, List<String> stores) {
        try {
            lock.lock();
            // Existing rows are deleted first, so the call replaces the widget's list, and an
            // empty list leaves the widget with no rows. The same ContentValues is reused, with
            // each put overwriting the previous widget_id and store_name before the insert.
            database.delete("widgets", "widget_id=?", new String[] { String.valueOf(widgetId) });
            ContentValues values = new ContentValues();
            for (String store : stores) {
                values.put("widget_id", widgetId);
                values.put("store_name", store);
                database.insert("widgets", null, values);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns all widget identifiers.
     * @return Array of all widget IDs.
     */
    public static int[] getWidgetIds() {
        Cursor cursor = null;
        try {
            lock.lock();
            cursor = database.rawQuery("SELECT DISTINCT widget_id FROM widgets;", null);
            // The array is sized from the row count, and DISTINCT makes each widget appear only
            // once. With no rows, the result is an empty array.
            int[] all = new int[cursor.getCount()];
            int count = 0;
            if (cursor.moveToFirst()) {
                do {
                    all[count++] = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            return all;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns the distinct store names used by any widget.
     * @return List of all store names.
     */
    public static List<String> getAllStoreNames() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            lock.lock();
            // The first argument true makes the query DISTINCT, so a store shown by two widgets is
            // listed once.
            cursor = database.query(true, "widgets", new String[] { "store_name" },
                    null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                lock.unlock();
            }
        }
        return list;
    }

    /**
     * Returns the store names for a specified widget.
     * @param widgetId
     *                 The identifier of the widget with the stores.
     * @return List of store names.
     */
    public static List<String> getStoreNames(int widgetId) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            lock.lock();
            cursor = database.query("widgets", new String[] { "store_name" },
                    "widget_id=?", new String[] { String.valueOf(widgetId) }, null, null, "_id ASC");
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                lock.unlock();
            }
        }
        return list;
    }
}

/*
 * Opens or creates widgets.db at schema version 1 and creates the widgets table on first use.
 */
package com.sonyericsson.androidapp.storefront.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A simple SQLite Helper to open/create DB for the first use.
 */
final class WidgetDbHelper extends SQLiteOpenHelper {
    /**
     * Create the SQLite open-helper.
     *
     * @param context the context to get path from.
     */
    public WidgetDbHelper(Context context) {
        super(context, "widgets.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns row ids that getStoreNames sorts by.
        // widget_id is not unique, which allows one row per store for each widget.
        db.execSQL(
                "CREATE TABLE widgets" +
                        "(" +
                        "_id INTEGER PRIMARY KEY," +
                        "widget_id INTEGER," +
                        "store_name TEXT" +
                        ");"
        );

    }

    /**
     * SQLiteOpenHelper calls this only when the version passed to the constructor is higher than
     * the stored one. The body leaves the table as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
    }
}

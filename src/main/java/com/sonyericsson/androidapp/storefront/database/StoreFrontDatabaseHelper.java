/*
 * Creates the storefront.db schema at version 33 with tables for categories, subcategories, items
 * and etags. Any version change, up or down, drops all four tables and recreates them empty, so no
 * stored data survives a version change.
 */
package com.sonyericsson.androidapp.storefront.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StoreFrontDatabaseHelper extends SQLiteOpenHelper {

    public StoreFrontDatabaseHelper(Context context) {
        // Opening an existing file stored at another version calls onUpgrade or onDowngrade before
        // the database is returned.
        super(context, "storefront.db", null, 33);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        // No foreign keys are declared; subcategories.category_id, items.category_id and
        // items.subcategory_id are plain integer columns whose consistency the DAO maintains.
        sqlitedatabase
                .execSQL("CREATE TABLE categories(_id INTEGER PRIMARY KEY,"
                        + "name TEXT,widget_title TEXT,widget_name TEXT,show_widget_name INTEGER,"
                        + "widget_logo TEXT,widget_click_action TEXT,widget_intent TEXT,"
                        + "widget_data TEXT,widget_feed INTEGER,randomise_widget INTEGER,"
                        + "store_logo TEXT,promotional_image TEXT,depends_on_package TEXT,"
                        + "item_click_action TEXT,dynamic_subcategories_url TEXT,"
                        + "category_type TEXT);");
        sqlitedatabase
                .execSQL("CREATE TABLE subcategories(_id INTEGER PRIMARY KEY,"
                        + "category_id INTEGER,title TEXT,tab_title TEXT,tab_image TEXT,"
                        + "url TEXT,intent TEXT,feed_type INTEGER,tab_number INTEGER,"
                        + "extra_parameters INTEGER);");
        sqlitedatabase
                .execSQL("CREATE TABLE items(_id INTEGER PRIMARY KEY,"
                        + "category_id INTEGER,subcategory_id INTEGER,"
                        + "title TEXT,creator TEXT,timestamp INTEGER,"
                        + "image_url TEXT,link TEXT,item_key TEXT,feed_id INTEGER,"
                        + "text TEXT,rating TEXT, promotional_image_url TEXT, screenshot_url TEXT, "
                        + "share_count TEXT, share_id TEXT, friend_id TEXT, "
                        + "comment_count TEXT, like_count TEXT, item_click_action TEXT, "
                        + "nomination_source TEXT, section_title TEXT);");
        // Entity tags are keyed by url, so each url holds at most one row.
        sqlitedatabase
                .execSQL("CREATE TABLE etags(_url TEXT PRIMARY KEY,eTag TEXT);");
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // Routed to onUpgrade because SQLiteOpenHelper's default onDowngrade throws, which would
        // make an older build fail to open a newer file.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // Dropping all tables before onCreate discards every row, so a version change begins from
        // an empty database.
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS subcategories");
        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("DROP TABLE IF EXISTS etags");
        onCreate(db);
    }

}

/*
 * Creates and upgrades filecache.db, which holds the single files table used by CacheEntryDao.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper implementation to be used by DAO:s to communicate with database.
 */
final class CacheDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Column names must match DownloadCacheEntry.COLUMNS; url carries no unique constraint.
     */
    private final static String CREATE_TABLE_STATEMENT = "CREATE TABLE files"
            + "("
            + "_id INTEGER PRIMARY KEY,"
            + "url TEXT,"
            + "filename TEXT,"
            + "size INTEGER,"
            + "added INTEGER,"
            + "last_access INTEGER,"
            + "downloaded INTEGER"
            + ");";

    public CacheDatabaseHelper(Context c) {
        // The version is 1; raising it makes onUpgrade run on existing databases.
        super(c, "filecache.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase d) {
        d.execSQL(CREATE_TABLE_STATEMENT);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
        // An upgrade drops every cached row; downloaded files stay in the files directory but are
        // no longer referenced.
        d.execSQL("DROP TABLE IF EXISTS files");
        d.execSQL(CREATE_TABLE_STATEMENT);
    }
}

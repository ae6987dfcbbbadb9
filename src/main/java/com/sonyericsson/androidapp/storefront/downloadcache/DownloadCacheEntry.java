/*
 * One row of the files table as a plain object, converted from a query cursor and back into insert
 * or update values.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A java object projection for the information about the downloaded file. By convention DAO:s
 * should be used to modify this entity class.
 * <p>
 * 
 * @see CacheEntryDao
 */
public final class DownloadCacheEntry {

    /**
     * Column names must match the table made by CacheDatabaseHelper; CacheEntryDao queries with
     * this projection and fromCursor reads by these names.
     */
    static final String[] COLUMNS = {
            "_id", "url", "filename", "added", "last_access", "size", "downloaded"
    };

    long added;
    String url;

    /**
     * A boolean indicating wheter the download was finished.
     */
    boolean downloaded = false;

    long size;
    /**
     * -1 marks an entry that has not been inserted; an update with this id matches no row.
     */
    long id = -1;

    long lastAccess;
    String filename;

    /**
     * Extracts a DownloadCacheEntry from Cursor. The cursor must specify first row and contain all
     * data.
     * <p>
     * 
     * @param c cursor
     * @return data object
     */
    static DownloadCacheEntry fromCursor(Cursor c) {
        DownloadCacheEntry df = new DownloadCacheEntry();
        df.id = c.getLong(c.getColumnIndex(COLUMNS[0]));
        df.url = c.getString(c.getColumnIndex(COLUMNS[1]));
        df.filename = c.getString(c.getColumnIndex(COLUMNS[2]));
        df.added = c.getLong(c.getColumnIndex(COLUMNS[3]));
        df.lastAccess = c.getLong(c.getColumnIndex(COLUMNS[4]));
        df.size = c.getLong(c.getColumnIndex(COLUMNS[5]));
        // Any stored value above 0 reads as true; toContentValues stores the boolean, which SQLite
        // keeps as 1 or 0.
        df.downloaded = c.getInt(c.getColumnIndex(COLUMNS[6])) > 0;
        return df;
    }

    /**
     * The values to be stored in table files.
     */
    final ContentValues toContentValues() {
        // _id is left out, so an insert lets SQLite assign it and an update never changes it.
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("filename", filename);
        cv.put("added", added);
        cv.put("last_access", lastAccess);
        cv.put("size", size);
        cv.put("downloaded", downloaded);
        return cv;
    }
}

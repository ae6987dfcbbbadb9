/*
 * Reads and writes files-table rows through CacheDatabaseHelper. Each method opens the database,
 * does its work and closes it in a finally block. All of this happens under one static lock shared
 * by every instance, so creating a new dao per call, as the service code does, still serializes
 * database access. getOrCreate does its lookup and its insert under two separate lock holds, so
 * callers synchronize on ImageCacheService to avoid inserting one url twice.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * DAO for master table of the ServiceComponent. This manages the CacheEntries it uses
 * ReentrantLock such that only one thread may be using the database at the time. Use of this class
 * should be protected by synchronized block on the service.
 * <p>
 * 
 * @see ImageCacheService
 */
public final class CacheEntryDao {
    /**
     * Each dao makes its own helper; the database is reopened for every operation.
     */
    SQLiteOpenHelper helper;

    /**
     * Prevents two threads with different CacheEntryDao instances access the database at the same
     * time.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Creates a new object for database operations.
     * <p>
     * 
     * @param c, a context to be used to create DB connection.
     */
    public CacheEntryDao(Context c) {
        helper = new CacheDatabaseHelper(c);
    }

    /**
     * Returns an entry for existing file, or creates a new one.
     * <p>
     * 
     * @param url, which is the primary key for downloads
     * @return a DownloadCacheEntry representing the file
     */
    public final DownloadCacheEntry getOrCreate(String url) {

        DownloadCacheEntry ret = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        // The lock is static, so it also excludes other dao instances, not just calls on this one.
        lock.lock();
        try {
            db = helper.getReadableDatabase();
            // Only the first matching row is used; the table has no unique constraint on url, so
            // one row per url depends on callers never inserting twice.
            c = db.query("files", DownloadCacheEntry.COLUMNS, "url IS ?", new String[] {
                url
            }, null, null,
                    null);

            if (c.moveToFirst()) {
                ret = DownloadCacheEntry.fromCursor(c);
            }

        } finally {
            // The nested finally releases the lock even when closing the cursor or database
            // throws.
            try {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            } finally {
                lock.unlock();
            }
        }

        // The lock is dropped between lookup and insert; getOrStartDownload is synchronized, which
        // keeps two requests for one url from both landing here.
        if (ret == null) {
            // nothing found, insert new
            lock.lock();
            try {
                db = helper.getWritableDatabase();
                // A new row starts with added equal to lastAccess, downloaded false, and no
                // filename, with size 0.
                ret = new DownloadCacheEntry();
                ret.added = System.currentTimeMillis();
                ret.lastAccess = ret.added;
                ret.url = url;
                ret.downloaded = false;
                // insert returns the new row id, or -1 on error; DownloadTask later uses this id
                // in the filename and update uses it to find the row.
                ret.id = db.insert("files", null, ret.toContentValues());
                db.close();

            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } finally {
                    lock.unlock();
                }
            }

        }
        return ret;
    }

    /**
     * Returns a list of files with 'downloaded' flag at 0 to be resumed on startup, if service
     * crashes.
     * <p>
     * 
     * @return unfinished files in database
     */
    public final List<DownloadCacheEntry> getUnfinished() {

        ArrayList<DownloadCacheEntry> ret = new ArrayList<DownloadCacheEntry>();

        SQLiteDatabase db = null;
        Cursor c = null;
        lock.lock();
        try {
            db = helper.getReadableDatabase();
            // Picks rows stored with downloaded 0, which covers both interrupted downloads and
            // failed ones, since a failure never updates the row.
            c = db.query("files", DownloadCacheEntry.COLUMNS, "downloaded< 1", null, null, null,
                    null);
            // With no matching rows the list is returned empty rather than null.
            if (c.moveToFirst()) {
                do {
                    DownloadCacheEntry df = DownloadCacheEntry.fromCursor(c);
                    ret.add(df);
                } while (c.moveToNext());
            }
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            } finally {
                lock.unlock();
            }
        }
        return ret;
    }

    /**
     * Stores a cache entry into database. Does not alter last access.
     * <p>
     * 
     * @param df to be stored, entry id is used to identify the row
     */
    public final void update(DownloadCacheEntry df) {
        SQLiteDatabase db = null;
        lock.lock();

        try {
            db = helper.getWritableDatabase();
            // The row is matched by id alone; every column from toContentValues is overwritten,
            // including lastAccess as set on the entry.
            db.update("files", df.toContentValues(), "_id=?", new String[] {
                    String.valueOf(df.id)
            });

        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } finally {
                lock.unlock();
            }
        }
    }
}

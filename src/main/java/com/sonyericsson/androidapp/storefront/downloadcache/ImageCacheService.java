/*
 * Maps a url to a locally cached file for bound clients. It looks the url up in the database
 * through CacheEntryDao and, when the file is not downloaded yet, queues a DownloadTask on a pool
 * of three threads. pendingUrls is shared with DownloadTask and LoadPendingTask and marks urls
 * that are already queued, so a url has at most one job from this class at a time. DownloadTask
 * takes the url out again while holding this service's lock. onCreate resumes unfinished rows
 * through LoadPendingTask, and results reach clients as broadcasts from DownloadTask, not as
 * return values.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheService extends Service {

    // downloads run on three threads
    /* package */ExecutorService executor = Executors.newFixedThreadPool(3);

    // store pending file urls
    /* package */Set<String> pendingUrls = new TreeSet<String>();

    // binder to be returned
    private final IBinder binder = new ImageCacheBinder(this);

    /**
     * Places a download job to executor unless it already exists. Pending download is
     * retrieved from the database or created.
     * <p>
     * 
     * @param url String identifying the file.
     * @return the filename if file exists and we know it exists.
     */
    private synchronized String getOrStartDownload(String url) {
        if (pendingUrls.size() > 0) {
            // Other downloads are pending; the request is handled below all the same.
        }

        // Stays null both when a download is already pending and when one has just been queued;
        // only a row marked downloaded yields a filename.
        String ret = null;
        // see if we already are downloading a requested file.
        if (!pendingUrls.contains(url)) {
            // if we don't mark this as downloading
            CacheEntryDao dao = new CacheEntryDao(this);
            // For an unknown url getOrCreate inserts a not-downloaded row, so the DownloadTask
            // below always has a row id to build its filename and to update.
            DownloadCacheEntry df = dao.getOrCreate(url);

            if (df.downloaded) {
                // update access time and close db. we don't want to update access time each time
                // so limit update to at 15 sec after last request at minimum.
                if (System.currentTimeMillis() > df.lastAccess + 15000) {
                    df.lastAccess = System.currentTimeMillis();
                    dao.update(df);
                }
                ret = df.filename;
            } else {
                // Put the url to the list of pending downloads
                pendingUrls.add(url);
                // The url was marked pending before this task is queued, so a repeat call for the
                // same url returns null without touching the database until DownloadTask removes
                // the mark.
                executor.execute(new DownloadTask(this, df));
            }
        }
        return ret;
    }

    /**
     * Returns the absolute path to the file with given url. If the file exists in the cache it may
     * be returned. If not a request for download is made. Call returns immediately.
     * <p>
     * 
     * @param url identifying the file
     * @return the absolute path or null.
     */
    public final String getFilePath(String url) {
        if (url == null) {
            return null;
        }
        String ret = null;
        // fetch file, fetch presumes async download.
        String filename = getOrStartDownload(url);

        if (filename != null) {
            // The stored filename is relative to getFilesDir(), where DownloadTask writes it with
            // openFileOutput.
            File p = new File(getFilesDir().getAbsoluteFile() + "/" + filename);
            // the file may still be missing in case service has just been restarted
            if (p.exists()) {
                ret = p.getAbsolutePath();
            }
        }
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The system does not restart this service on its own after killing it; unfinished rows
    	// are picked up by onCreate on the next bind instead.
    	return START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads already queued still finish; a new instance of the service has its own pool.
        executor.shutdown();
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    	// The database scan for unfinished rows runs on an AsyncTask, keeping it off the thread
    	// that calls onCreate.
    	LoadPendingTask loadPendingTask = new LoadPendingTask(this);
    	loadPendingTask.execute();
    }    
}

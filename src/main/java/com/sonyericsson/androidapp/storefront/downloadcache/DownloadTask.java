/*
 * Downloads one cache entry's url over HttpURLConnection into the service's private files
 * directory and updates its row. It then broadcasts DOWNLOAD_FINISHED, with the url and an
 * absolute path, or DOWNLOAD_FAILED, with the url only. Each failure and completion path removes
 * the url from pendingUrls while holding the service lock, the same lock getOrStartDownload uses,
 * so a later request can queue a new download. A failed download leaves the row marked not
 * downloaded, so it is retried on the next request or service start.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * Contains the actual network downloading for the cache service.
 */
final class DownloadTask implements Runnable {

    /**
     * The entry is filled in with size, filename, downloaded and lastAccess, then persisted only
     * on success.
     */
    private DownloadCacheEntry entry;

    final ImageCacheService service;

    /**
     * Creates task for Executor to perform file downloads.
     * 
     * @param service, where to call back on completion or failure
     * @param df an entry describing this file and where to place it
     */
    public DownloadTask(ImageCacheService service, DownloadCacheEntry df) {
        this.service = service;
        this.entry = df;
    }

    @Override
    public final void run() {
        // Any exception not caught by the inner handlers ends the task here without a broadcast.
        try {

            URL url = null;
            try {
                // new URL throws for a malformed string or unknown protocol, for example a path
                // with no scheme.
                url = new URL(entry.url);
            } catch (MalformedURLException e) {
                // blatant failure
                synchronized (service) {
                    // notify service of failure
                    service.pendingUrls.remove(entry.url);
                    // notify failure using broadcast
                    Intent i = new Intent(
                            "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED");
                    // setPackage limits the broadcast to receivers in this app's own package.
                    i.setPackage(service.getPackageName());
                    i.putExtra("url", entry.url);
                    service.sendBroadcast(i);
                }
                return;

            }
            HttpURLConnection c = null;
            try {
                // getResponseCode sends the request; network errors surface as the IOException
                // handled below.
                c = (HttpURLConnection)url.openConnection();
                int sc = c.getResponseCode();
                // Only exactly 200 counts as success; 204, 206 or 304 are reported as failures.
                if (sc != HttpURLConnection.HTTP_OK) {
                    // notify failure. the status code visible only during this scope.
                    synchronized (service) {
                        // notify service of failure
                        service.pendingUrls.remove(entry.url);

                        // notify failure using broadcast
                        Intent i = new Intent(
                                "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED");
                        i.setPackage(service.getPackageName());
                        i.putExtra("url", entry.url);
                        service.sendBroadcast(i);
                    }
                    // The refused answer's body is not read, so the connection is let go here.
                    c.disconnect();
                    return;
                }
            } catch (IOException ioe) {
                // there was some kind of network problem, notify
                synchronized (service) {
                    // notify service of failure
                    service.pendingUrls.remove(entry.url);

                    // notify failure using broadcast
                    Intent i = new Intent(
                            "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED");
                    i.setPackage(service.getPackageName());
                    i.putExtra("url", entry.url);
                    service.sendBroadcast(i);
                }
                return;
            }

            // the local file name is built from the entry id and the path of the url
            boolean success = false;
            String filename = null;
            // openFileOutput rejects path separators, hence the replacement; with id 42 and url
            // path /img/a.png the name is download_cache_42_-img-a.png, and the row id keeps names
            // from different rows apart.
            filename = "download_cache_" + entry.id + "_"
                    + c.getURL().getFile().replace('/', '-');

            FileOutputStream fos = null;
            InputStream is = null;
            try {

                // create the file. this will result in non completed file if download fails
                // exceptionally.
                fos = service.openFileOutput(filename,
                        Context.MODE_PRIVATE);
                // open stream
                is = c.getInputStream();
                // Bytes are counted in an int and copied into entry.size once the stream ends.
                int wrote = 0;
                int read;
                byte[] bb = new byte[4096];
                // write bytes as long as there is something to write.
                while ((read = is.read(bb)) >= 0) {
                    wrote += read;
                    fos.write(bb, 0, read);
                }
                entry.size = wrote;
                // success is set only after the whole stream is copied. A partial file stays on
                // disk, and a later attempt for the same row writes to the same name, which
                // MODE_PRIVATE truncates.
                success = true;
            } catch (IllegalStateException e) {
                // download failed
            } catch (IOException e) {
                // download failed
            } finally {
                // Errors from flush or close are ignored, so they do not change success.
                if (fos != null) {
                    try {
                        // be sure
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        // be sure
                        is.close();
                    } catch (Exception e) {
                        // we really dont care if closing fails
                    }
                }
            }

            // Removing the url and marking the row downloaded happen under one service lock, so
            // getOrStartDownload sees a successful url as either pending or downloaded, never
            // neither.
            synchronized (service) {
                service.pendingUrls.remove(entry.url);
                if (service.pendingUrls.size() > 0) {
                    // Other downloads are still running; nothing more to do for them here.
                }

                // store successful downloads
                if (success) {
                    entry.filename = filename;
                    // success is always true here, so the row becomes downloaded.
                    entry.downloaded = success;
                    entry.lastAccess = System.currentTimeMillis();
                    CacheEntryDao dao = new CacheEntryDao(service);
                    dao.update(entry);
                }
            }

            // notify using broadcasts
            if (success) {

                // The broadcast is sent after the lock is released.
                Intent i = new Intent(
                        "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FINISHED");
                i.setPackage(service.getPackageName());
                // The path is built the same way as in getFilePath, so listeners and direct
                // lookups agree.
                String s = (new File(service.getFilesDir().getAbsoluteFile() + "/"
                        + entry.filename)).getAbsolutePath();
                i.putExtra("filename", s);
                i.putExtra("url", entry.url);

                service.sendBroadcast(i);

            } else {

                // A failed copy sends only the url; the row and any partial file are left
                // unmarked.
                Intent i = new Intent(
                        "com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED");
                i.setPackage(service.getPackageName());
                i.putExtra("url", entry.url);

                service.sendBroadcast(i);
            }
        } catch (Exception e) {
            // other failures during the download are ignored
        }
    }
}

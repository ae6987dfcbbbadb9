/*
 * When the service is created, reads every not-downloaded row and requeues it as a DownloadTask,
 * marking its url in pendingUrls so getOrStartDownload does not queue it again.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

/**
 * A Asynchronous snippet to load all pending download from the database on the startup of the
 * service.
 */
final class LoadPendingTask extends AsyncTask {

    final ImageCacheService service;

    LoadPendingTask(ImageCacheService service) {
        this.service = service;
    }
    
    /**
     * Runs on the AsyncTask background thread; the result is always null and only the side effects
     * matter.
     */
    private Void loadPendingEntries() {
        CacheEntryDao dao = new CacheEntryDao(service);
        List<DownloadCacheEntry> l = dao.getUnfinished();
        Iterator<DownloadCacheEntry> it = l.iterator();

        while (it.hasNext()) {
            DownloadCacheEntry df = it.next();
            if (df != null) {
                try {
                    // Rows without a url are skipped, since their download could not even parse a
                    // URL.
                    if (df.url != null) {
                        // let's add these to pending urls.
                        service.pendingUrls.add(df.url);
                        service.executor.execute(new DownloadTask(service, df));
                    }
                } catch (NullPointerException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPendingEntries();
    }
}

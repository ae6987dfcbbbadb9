/*
 * Receives DOWNLOAD_FINISHED and DOWNLOAD_FAILED broadcasts from DownloadTask and forwards them to
 * the owning ImageCache's listeners. It forwards only urls this cache still has pending.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/*
 * A broadcast receiver class implementation.
 */
final class DownloadResultReceiver extends BroadcastReceiver {

    final ImageCache owner;

    /**
     * Creates a new receiver for handling download results.
     */
    DownloadResultReceiver(ImageCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context c, Intent i) {

        // handle successful downloads
        if (i.getAction().equals("com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FINISHED")) {
            String url = i.getStringExtra("url");
            // Broadcasts reach every registered ImageCache; this check keeps urls this instance
            // asked for and did not get at once, and removing the url first makes a repeat
            // broadcast for it a no-op.
            if (owner.pendingRequests.containsKey(url)) {
                owner.pendingRequests.remove(url);
                // DownloadTask puts an absolute path in this extra, so listeners can open it
                // directly.
                String filename = i.getStringExtra("filename");
                Iterator<ImageCacheListener> it = owner.listeners.iterator();
                while (it.hasNext()) {
                    ImageCacheListener listener = it.next();
                    listener.onDownloaded(url, filename);
                }

            }

        } else if (i.getAction()
                .equals("com.sonyericsson.androidapp.storefront.downloadcache.DOWNLOAD_FAILED")) {
            // handle failures
            String url = i.getStringExtra("url");
            // After a failure the url is no longer pending here or in the service, so a later
            // requestImage queues a fresh download, because the row is still not downloaded.
            if (owner.pendingRequests.containsKey(url)) {
                owner.pendingRequests.remove(url);
                Iterator<ImageCacheListener> it = owner.listeners.iterator();
                while (it.hasNext()) {
                    ImageCacheListener listener = it.next();
                    listener.onFailed(url);
                }
            }

        }
    }
}

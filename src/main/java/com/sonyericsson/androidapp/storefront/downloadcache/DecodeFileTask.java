/*
 * Decodes a file reported by a finished download for an ImageLoader, on the loader's TaskExecutor.
 * It stores the bitmap under the download url and posts a DeliverFileBitmapTask to the loader's
 * handler.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.graphics.Bitmap;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;

/**
 * This snippet is used to load a bitmap asynchronously from file and delivering this to owner using
 * handler.
 * 
 * @see ImageLoader
 */
final class DecodeFileTask implements Runnable {

    /**
     * The local file path; ImageLoader.onDownloaded passes the downloaded filename as this
     * argument.
     */
    final String filePath;

    /**
     * Holds the download url, used as the cache key and reported to onBitmapLoaded.
     */
    final String key;

    final ImageLoader owner;

    DecodeFileTask(ImageLoader owner, String filePath, String key) {
        this.owner = owner;
        this.filePath = filePath;
        this.key = key;
    }

    /**
     * Does the actual image loading.
     */
    @Override
    public final void run() {

        Bitmap bitmap = null;
        if (owner.width > 0 && owner.height > 0) {
            bitmap = BitmapDecoder.decodeScaledFile(filePath, owner.width, owner.height);
        } else {
            bitmap = BitmapDecoder.decodeFile(filePath);
        }

        // store in the value cache
        if (bitmap != null) {
            // The value is stored before delivery is posted, so a client calling getValue from
            // onBitmapLoaded finds it.
            owner.putValue(key, bitmap);
            owner.handler.post(new DeliverFileBitmapTask(this, bitmap));
        }
    }
}

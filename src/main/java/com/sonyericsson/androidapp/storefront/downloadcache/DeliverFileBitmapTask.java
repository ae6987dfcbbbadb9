/*
 * Runs on ImageLoader's handler and passes a bitmap decoded by a DecodeFileTask to onBitmapLoaded.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.graphics.Bitmap;

/**
 * Delivers a bitmap using this class to owner.
 */
final class DeliverFileBitmapTask implements Runnable {

    final DecodeFileTask task;
    final Bitmap bitmap;

    /**
     * Creates task to be passed to a handler for post method.
     * 
     * @param task, owner task, normally the one calling this.
     * @param bitmap, to be delivered
     */
    DeliverFileBitmapTask(DecodeFileTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Reports the task's key, the download url, not the file path the bitmap was decoded
        // from.
        task.owner.onBitmapLoaded(task.key, bitmap);
    }
}

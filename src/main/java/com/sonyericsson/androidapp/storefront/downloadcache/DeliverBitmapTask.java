/*
 * Runs on ImageLoader's handler and passes the bitmap decoded by a DecodeKeyTask to onBitmapLoaded
 * under that task's url.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.graphics.Bitmap;

/**
 * Delivers a bitmap using this class to owner.
 */
final class DeliverBitmapTask implements Runnable {

    /**
     * The task is kept to reach both the owning loader and the requested url.
     */
    final DecodeKeyTask task;
    final Bitmap bitmap;

    /**
     * Creates task to be passed to a handler for post method.
     * 
     * @param task, owner task, normally the one calling this.
     * @param bitmap, to be delivered
     */
    DeliverBitmapTask(DecodeKeyTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        task.owner.onBitmapLoaded(task.url, bitmap);
    }
}

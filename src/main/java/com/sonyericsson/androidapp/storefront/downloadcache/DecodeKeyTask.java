/*
 * One cache lookup and decode for an ImageLoader key, run on the loader's TaskExecutor. On success
 * it stores the bitmap in the loader and posts a DeliverBitmapTask to the loader's handler.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import android.graphics.Bitmap;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;

/**
 * This snippet is used to convert keys to Bitmap references via the
 * ImageCache, decode the bitmap and deliver it to the owner via handler.
 */
final class DecodeKeyTask implements Runnable {
    /**
     * key is the url for the image.
     */
    final String url;

    /**
     * The owner of this task.
     */
    final ImageLoader owner;

    /**
     * Constructs a task to be passed to a executor.
     * 
     * @param owner, who owns this task and thus extends ImageLoader
     * @param url, which to load
     */
    DecodeKeyTask(ImageLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        // just a weak null check
        if (owner.isCacheReady()) {
            // requestImage returns null while the file is not cached; the request stays pending in
            // ImageCache, and the result comes later through onDownloaded and DecodeFileTask, so
            // this task simply ends.
            String filename = owner.imageCache.requestImage(url);
            if (filename != null) {
                Bitmap bitmap = null;
                // Scaled decoding is used only when both bounds are positive; otherwise the file
                // is decoded at full size.
                if (owner.width > 0 && owner.height > 0) {
                    bitmap = BitmapDecoder.decodeScaledFile(filename, owner.width, owner.height);
                } else {
                    bitmap = BitmapDecoder.decodeFile(filename);
                }

                // A failed decode delivers nothing and leaves the key absent, so the next getValue
                // for it calls loadValue again.
                if (url != null && bitmap != null) {
                    owner.putValue(url, bitmap);
                    // Posting runs onBitmapLoaded on the handler's thread instead of this pool
                    // thread.
                    owner.handler.post(new DeliverBitmapTask(this, bitmap));
                }
            }
        }
    }
}

/*
 * Loads a comment author's icon from a URL into an ImageView, setting it only when a non-null
 * bitmap results.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapUrlTask;

/**
 * Loads an icon from a URL.
 */
final class IconLoadTask
        extends BitmapUrlTask {
    final SocialViewController owner;
    final ImageView imageView;

    /**
     * Creates a new instance of this class.
     *
     * @param owner The owner of the view
     * @param imageView The image view being loaded
     */
    IconLoadTask(SocialViewController owner,
            ImageView imageView) {
        super();
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}

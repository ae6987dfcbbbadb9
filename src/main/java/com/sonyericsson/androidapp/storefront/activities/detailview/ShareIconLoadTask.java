/*
 * Loads a share's user icon from a URL into an ImageView through BitmapUrlTask. It blanks the view
 * before the load starts and sets the bitmap only when one arrives.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapUrlTask;

/**
 * Task that loads the user icon of a share, clearing the old icon first.
 */
final class ShareIconLoadTask extends BitmapUrlTask {
    final SocialViewController owner;
    final ImageView imageView;

    /**
     * Creates a new instance of this class.
     *
     * @param owner The owner of the share view
     * @param imageView The image view to load
     */
    ShareIconLoadTask(SocialViewController owner,
            ImageView imageView) {
        super();
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        // A null result leaves the view blank, because onPreExecute has already cleared it.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Clearing first means the previous share's user picture is not shown next to the new
        // share while loading.
        imageView.setImageBitmap(null);
    }
}

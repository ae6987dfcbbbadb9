/*
 * Fetches one tab icon from a URL on a background thread and shows it on the UI thread when
 * decoding succeeds. loadTabIcon has already hidden the icon, so a failed download leaves it
 * hidden. Only the first URL passed to execute is used.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
    final ImageView imageView;
    final ViewTabController owner;

    ThumbnailLoadTask(ViewTabController owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Runs off the UI thread, so the network read does not block the tab bar.
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap means the download or decode failed, and the view is left untouched.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A malformed URL or an I/O error is swallowed and reported as a null bitmap.
     */
    private static Bitmap downloadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(params[0]);
            InputStream inputStream = url.openStream();
            bitmap = BitmapDecoder.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        return bitmap;
    }
}

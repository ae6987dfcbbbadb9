/*
 * Runs one URL download off the UI thread as an AsyncTask: it opens the URL's stream, decodes it
 * with BitmapDecoder.decodeStream and hands back the bitmap, or null, as the task result.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decodes a bitmap from a URL on a background thread.
 */
public class BitmapUrlTask extends AsyncTask<URL, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(URL... bitmapUrls) {
        return downloadBitmap(bitmapUrls);
    }

    /**
     * Downloads the bitmap.
     *
     * @param params only one URL is expected as argument
     * @return the decoded bitmap, or null on failure
     */
    private static Bitmap downloadBitmap(URL... params) {
        Bitmap bitmap = null;
        // Passing zero URLs or several throws IllegalArgumentException on the background thread
        // instead of decoding.
        if (params.length != 1) {
            String rejectMessage = "Error, one and only one bitmap stream can be decoded"
                    + " per background task";
            throw new IllegalArgumentException(rejectMessage);
        }
        URL uri = params[0];
        InputStream stream = null;

        try {
            stream = uri.openStream();
            bitmap = BitmapDecoder.decodeStream(stream);
        } catch (IOException error) {
            // Failures to open or read are logged and give a null bitmap, and the finally block
            // closes the stream in every case.
            StoreFrontLog.logError("Error opening stream for url " + uri, error);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return bitmap;
    }

}

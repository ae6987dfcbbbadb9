/*
 * Downloads a URL over HttpURLConnection with a fixed User-Agent and 30-second timeouts, and
 * returns the body fully read into memory.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {
    private static final String userAgent;
    static {
        // Built once, when the class loads, from the VM version and the device build fields;
        // spaces are removed from MANUFACTURER.
        userAgent = "Dalvik/" + System.getProperty("java.vm.version", "") + "(Linux; U; Android "
                + Build.VERSION.RELEASE
                + "; " + Build.MODEL + " " + Build.MANUFACTURER.replace(" ", "")
                + "/" + Build.ID + ")";
    }

    // only call this from background thread
    public static InputStream fetch(final URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.addRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);

        int response = connection.getResponseCode();
        // Any status other than 200, including other 2xx codes, fails with IOException before the
        // body is read.
        if (response != HttpURLConnection.HTTP_OK) {
            throw new IOException("Not ok from server: " + response);
        }

        InputStream in = connection.getInputStream();

        return StreamUtils.bufferStream(in);
    }
}

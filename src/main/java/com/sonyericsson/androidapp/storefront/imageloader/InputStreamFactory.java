/*
 * Opens a fully buffered input stream for an image described by a CategorySource, choosing the
 * transport from the source's scheme. HTTP and HTTPS go through HttpFetcher, after UrlBuilder adds
 * item parameters for remote sources. android.resource, file and content URIs go through the
 * context's ContentResolver and are read into memory by StreamUtils. Any other scheme, or an HTTP
 * URL that cannot be parsed, fails with IllegalArgumentException.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.model.CategorySource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class InputStreamFactory {
    public static InputStream open(final Context context, final CategorySource source,
            final ItemInfo info) throws IOException {
        InputStream in;
        final String protocol = source.getScheme();
        // Scheme checks ignore case, so HTTPS and https both take this branch.
        if (source.getScheme().equalsIgnoreCase("http")
                || source.getScheme().equalsIgnoreCase("https")) {
            String imageDownloadUrl = source.getUrl();
            // Non-remote HTTP sources are fetched from their stored URL exactly as it is, with no
            // added parameters.
            if (source.isRemote()) {
                imageDownloadUrl = UrlBuilder.buildUrl(source.getUrl(), info);
            }
            URL imgUrl;
            try {
                imgUrl = new URL(imageDownloadUrl);
            } catch (MalformedURLException e) {
                // The checked MalformedURLException becomes an unchecked exception, so callers
                // that catch only IOException will not see it.
                throw new IllegalArgumentException(
                        "InputStreamFactory cannot open input stream. Extended url "
                                + "was malformed: " + imageDownloadUrl);
            }
            in = HttpFetcher.fetch(imgUrl);
        } else if (protocol.equalsIgnoreCase("android.resource")) {
            // The three URI schemes are handled the same way: the stored string is parsed as a Uri
            // and its content is read completely into memory.
            Uri uri = Uri.parse(source.getUrl());
            ContentResolver contentResolver = context.getContentResolver();
            in = StreamUtils.bufferStream(contentResolver.openInputStream(uri));
        } else if (protocol.equalsIgnoreCase("file")) {
            Uri uri = Uri.parse(source.getUrl());
            ContentResolver contentResolver = context.getContentResolver();
            in = StreamUtils.bufferStream(contentResolver.openInputStream(uri));
        } else if (protocol.equalsIgnoreCase("content")) {
            Uri uri = Uri.parse(source.getUrl());
            ContentResolver contentResolver = context.getContentResolver();
            in = StreamUtils.bufferStream(contentResolver.openInputStream(uri));
        } else {
            throw new IllegalArgumentException(
                    "InputStreamFactory cannot open input stream. Specified protocol not"
                            + " supported: " + protocol + ", URL: " + source.getUrl());
        }
        return in;
    }
}

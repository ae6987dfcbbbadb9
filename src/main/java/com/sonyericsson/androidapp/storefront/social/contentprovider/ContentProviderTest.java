/*
 * An activity that, on creation, queries a content provider for the albums/1 path and walks every
 * returned row, reading each column as a string into a tab-separated buffer. Nothing is displayed
 * or returned, and the buffer is rebuilt for each row.
 */
package com.sonyericsson.androidapp.storefront.social.contentprovider;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ContentProviderTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri newUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.sonyericsson.socialengine.plugins.facebook")
                .appendPath("albums")
                .appendPath("1")
                .build();
        String[] projection = new String[0];
        Cursor cursor = getContentResolver().query(newUri, projection, null, null, null);

        // moveToFirst returns false on an empty cursor, so the do-while body runs only when there
        // is at least one row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int columnCount = cursor.getColumnCount();
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < columnCount; i++) {
                    str.append(cursor.getString(i) + "\t");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}

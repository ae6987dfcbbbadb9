/*
 * Checks that launching the ContentProviderTest activity makes it query the Facebook social engine
 * provider for its first album. A recording provider is registered under that provider's
 * authority, the activity is built from an intent naming its component, and the paths the provider
 * received are compared.
 */
package com.sonyericsson.androidapp.storefront.social.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTestActivityTest {
    /** The host's part: the social engine's Facebook provider, recording what it is asked. */
    public static class SocialEngineProvider extends ContentProvider {
        /**
         * Static, so the test reads it without a handle to the provider instance that Robolectric
         * creates.
         */
        static final List<String> queried = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            queried.add(uri.getPath());
            // Every query gets the same one-row cursor with a single name column, whatever the
            // URI, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"name"});
            cursor.addRow(new Object[] {"Holiday"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other operations do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void queriesTheSocialEngineForTheFirstAlbum() throws Exception {
        Robolectric.setupContentProvider(SocialEngineProvider.class,
                "com.sonyericsson.socialengine.plugins.facebook");
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(),
                ContentProviderTest.class);
        // Registered in the manifest, so the package manager knows it.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        // setup runs create, start and resume, so any query made during those steps is recorded
        // before the assertion.
        Robolectric.buildActivity(ContentProviderTest.class, new Intent().setComponent(name))
                .setup();
        // Exactly one query was made, for /albums/1.
        assertEquals("[/albums/1]", SocialEngineProvider.queried.toString());
    }
}

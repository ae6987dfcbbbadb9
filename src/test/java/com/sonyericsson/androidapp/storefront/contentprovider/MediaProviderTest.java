/*
 * Exercises the content provider through the application's ContentResolver against a freshly
 * opened storefront.db. One test reads rows that StandInStore.fill saved from a feed update; the
 * other reads rows inserted directly through the resolver. Before each test, setUp clears the
 * static, non-final fields of StoreFrontDao and MediaProvider by reflection so the database is
 * opened again. The query helper turns a path, one column, a selection and its arguments into a
 * list of strings in _id order, and the assertions compare that list as a whole.
 */
package com.sonyericsson.androidapp.storefront.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.service.StandInStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaProviderTest {
    /**
     * Every URI here is this authority plus a table path such as items or categories, optionally
     * followed by a row id.
     */
    private static final String PROVIDER = "content://com.sonyericsson.androidapp.storefront.provider/";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * StoreFrontDao and MediaProvider keep storefront.db open in static fields, as one process
     * does on a device; under Robolectric these outlive the test that opened them, so both are
     * dropped to open this test's database.
     */
    @Before
    public void setUp() throws Exception {
        for (Class<?> owner : new Class<?>[] {StoreFrontDao.class, MediaProvider.class}) {
            for (Field field : owner.getDeclaredFields()) {
                // Final statics are left alone, since Field.set refuses to write a static final
                // field even after setAccessible.
                if (Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Reads only the requested column of every matching row as text, sorted by _id so the list
     * follows insert order; the cursor is closed before the list is returned.
     */
    private List<String> query(String path, String column, String selection, String... args) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = resolver.query(Uri.parse(PROVIDER + path), new String[] {column},
                selection, args, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void itemsUriAnswersTheItemsTheFeedUpdateSaved() throws Exception {
        // Only the rows that fill left in the database are read below; stop(0) ends what fill
        // started before any query runs.
        StandInStore.fill(context).stop(0);
        List<String> keys = query("items", "item_key", null);
        assertEquals(12, keys.size());
        assertTrue(keys.contains("music-top-1"));
        // The row id is looked up by key rather than assumed, and the items/<id> URI must then
        // return exactly that one row.
        String id = query("items", "_id", "item_key = ?", "apps-games-2").get(0);
        assertEquals("[apps-games-2]", query("items/" + id, "item_key", null).toString());
    }

    @Test
    public void insertedRowsAreFoundInTheirTableByIdAndSelection_otherUrisAreRefused() {
        ContentValues values = new ContentValues();
        values.put("name", "music");
        resolver.insert(Uri.parse(PROVIDER + "categories"), values);
        values.put("name", "apps");
        resolver.insert(Uri.parse(PROVIDER + "categories"), values);
        assertEquals("[music, apps]", query("categories", "name", null).toString());
        // With an id in the path a row must match both the id and the selection: row 2 is apps, so
        // selecting music under categories/2 yields an empty list.
        assertEquals("[apps]", query("categories/2", "name", "name = ?", "apps").toString());
        assertEquals("[]", query("categories/2", "name", "name = ?", "music").toString());
        values = new ContentValues();
        values.put("title", "Blue Morning");
        // The first item inserted gets id 1, and the returned URI is the items URI with that id
        // appended; the categories rows are unchanged by it.
        Uri item = resolver.insert(Uri.parse(PROVIDER + "items"), values);
        assertEquals(PROVIDER + "items/1 [Blue Morning] [music, apps]", item + " "
                + query("items", "title", null) + " " + query("categories", "name", null));
        // An unknown table path is refused with IllegalArgumentException rather than answered with
        // an empty cursor.
        try {
            query("widgets", "name", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

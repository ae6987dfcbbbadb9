/*
 * Serves three SQLite tables, categories, subcategories and items, through a content provider.
 * onCreate registers six URI patterns whose match codes 1 to 6 pick both the MIME type in getType
 * and the table in query and insert. Odd codes address a whole table and even codes address a
 * single row by numeric id. The database helper and connection are static and created lazily by
 * the first query or insert. delete and update report zero rows and change nothing.
 */
package com.sonyericsson.androidapp.storefront.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDatabaseHelper;

public class MediaProvider extends ContentProvider {
   /**
    * Static, so all provider instances share one connection, opened on first use and never closed
    * here.
    */
   private static SQLiteDatabase database;
   private static StoreFrontDatabaseHelper helper;
   private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
   /**
    * Ordered to mirror the match codes: index = code - 1, with the directory type before the
    * single-row type for each table.
    */
   public static final String[] mimeTypes = new String[]{"vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.provider.categories", "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.provider.categories", "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.provider.subcategories", "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.provider.subcategories", "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.provider.items", "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.provider.items"};

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public String getType(Uri uri) {
      int match = this.uriMatcher.match(uri);
      // match codes start at 1
      if(match < 1 || match > mimeTypes.length) {
         StringBuilder message = (new StringBuilder("Provider doesn\'t support Uri (")).append(uri.toString()).append(")");
         throw new IllegalArgumentException(message.toString());
      } else {
         return mimeTypes[match - 1];
      }
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      if(helper == null) {
         helper = new StoreFrontDatabaseHelper(this.getContext());
      }

      if(database == null) {
         database = helper.getWritableDatabase();
      }

      // The table follows the URI as in query: 1 and 2 categories, 3 and 4 subcategories, 5 and 6 items.
      int match = this.uriMatcher.match(uri);
      // An unmatched URI yields NO_MATCH (-1), which fails both comparisons and so inserts into
      // categories.
      long rowId = database.insert(match > 4 ? "items" : match > 2 ? "subcategories" : "categories", null, values);
      // SQLiteDatabase.insert returns -1 on failure, which becomes null. For example, row 7
      // inserted through .../items returns .../items/7.
      return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
   }

   @Override
   public boolean onCreate() {
      // The codes must stay in step with the mimeTypes order and with the switch in query. "#"
      // matches only a numeric path segment.
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "categories", 1);
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "categories/#", 2);
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "subcategories", 3);
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "subcategories/#", 4);
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "items", 5);
      this.uriMatcher.addURI("com.sonyericsson.androidapp.storefront.provider", "items/#", 6);
      return true;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      if(helper == null) {
         helper = new StoreFrontDatabaseHelper(this.getContext());
      }

      if(database == null) {
         database = helper.getWritableDatabase();
      }

      String table;
      String where;
      // The caller's selection is wrapped in parentheses so an OR inside it cannot bypass the id
      // test. For example, "a=1 OR b=2" on items/5 becomes "(a=1 OR b=2) AND _ID = 5". A null or
      // empty selection leaves just "_ID = 5".
      String selectionPrefix = selection == null || selection.length() == 0 ? "" : "(" + selection + ") AND ";
      switch(this.uriMatcher.match(uri)) {
      case 1:
         table = "categories";
         where = selection;
         break;
      case 2:
         table = "categories";
         where = selectionPrefix + "_ID = " + uri.getLastPathSegment();
         break;
      case 3:
         table = "subcategories";
         where = selection;
         break;
      case 4:
         table = "subcategories";
         where = selectionPrefix + "_ID = " + uri.getLastPathSegment();
         break;
      case 5:
         table = "items";
         where = selection;
         break;
      case 6:
         table = "items";
         where = selectionPrefix + "_ID = " + uri.getLastPathSegment();
         break;
      default:
         StringBuilder error = (new StringBuilder("Provider doesn\'t support Uri (")).append(uri.toString()).append(")");
         throw new IllegalArgumentException(error.toString());
      }

      return database.query(table, projection, where, selectionArgs, null, null, sortOrder);
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}

/*
 * Maps an integer feed type to a fresh ResultParser by indexing a class table and instantiating
 * the chosen class reflectively. Each call returns a new instance, so parsers are not shared
 * between callers. Types outside the table, or on a null slot, fall back to RssFeedParser, as do
 * reflective failures. Those cases are logged and do not throw.
 */
package com.sonyericsson.androidapp.storefront.feed;

import android.util.Log;

import com.sonyericsson.androidapp.storefront.feed.parser.ArtistFeedParser;
import com.sonyericsson.androidapp.storefront.feed.parser.ColonTitleFeedParser;
import com.sonyericsson.androidapp.storefront.feed.parser.DescriptionFeedParser;
import com.sonyericsson.androidapp.storefront.feed.parser.DescriptionItemParser;
import com.sonyericsson.androidapp.storefront.feed.parser.OmapiFeedParser;
import com.sonyericsson.androidapp.storefront.feed.parser.RssFeedParser;
import com.sonyericsson.androidapp.storefront.feed.parser.TitleLinkItemParser;
import com.sonyericsson.androidapp.storefront.feed.parser.TitleTokenItemParser;
import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;

public final class ParserFactory {
   // indexed by parser type; null entries are unsupported types
   private static final Class[] parserClasses = new Class[]{RssFeedParser.class, ColonTitleFeedParser.class, OmapiFeedParser.class, null, TitleTokenItemParser.class, TitleLinkItemParser.class, DescriptionFeedParser.class, null, ArtistFeedParser.class, null, null, DescriptionItemParser.class};

   public static ResultParser create(int type) {
      ResultParser parser;
      // The table holds 12 slots, so valid types are 0 to 11. Type 2 yields OmapiFeedParser, while
      // type 3 (a null slot) or type 12 (past the end) falls through to the generic parser.
      if(type >= 0 && type < parserClasses.length && parserClasses[type] != null) {
         try {
            // newInstance needs an accessible no-argument constructor. If it fails, the two
            // catches below log the error and substitute RssFeedParser.
            parser = (ResultParser)parserClasses[type].newInstance();
         } catch (IllegalAccessException e) {
            StoreFrontLog.logError("Could not instantiate parser! Using default...", e);
            parser = new RssFeedParser();
         } catch (InstantiationException e) {
            StoreFrontLog.logError("Could not instantiate parser! Using default...", e);
            parser = new RssFeedParser();
         }
      } else {
         StringBuilder message = (new StringBuilder("Bad parser type requested: ")).append(type).append(". Using generic parser instead...");
         Log.e("StoreFront_log", message.toString());
         parser = new RssFeedParser();
      }

      return parser;
   }
}

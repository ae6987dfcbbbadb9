/*
 * Base for RSS-style feed parsers. parse walks the stream and hands each item element to a
 * subclass's parseItem, then collects the returned FeedItems into an ItemList. It passes that list
 * through filterItems before returning it. Subclasses decide which tags fill which FeedItem
 * fields, and they may override filterItems to require more fields. An item that fails to parse is
 * dropped, and a malformed or unreadable stream ends parsing with the items gathered so far.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.data.ItemList;
import com.sonyericsson.androidapp.storefront.feed.ResultParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Abstract parser for rss feeds.
 */
public abstract class AbstractFeedParser implements ResultParser {

    @Override
    public final ItemList parse(InputStream is) {
        ItemList feeditems = new ItemList();
        List<FeedItem> items = new ArrayList<FeedItem>();
        feeditems.items = items;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(is, null);
            int eventType = parser.getEventType();
            do {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // parseItem starts with the parser on the item's start tag and returns
                        // with it on that item's end tag, so the loop's next() continues after the
                        // item.
                        if ("item".equalsIgnoreCase(name)) {
                            try {
                                items.add(parseItem(parser));
                            } catch (Exception e) {
                                // Items that fail to parse are skipped.
                            }
                        } else {
                            // Unknown feed tags are ignored.
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        // Also reached after an XML or IO error, so a partly read feed, possibly empty, is still
        // filtered and returned; parse never throws these errors.
        filterItems(feeditems);
        return feeditems;
    }

    /**
     * Checks MIME type and returns true for a supported format.
     *
     * @param type MIME type string to be checked.
     * @return true for a supported format.
     */
    public static boolean isImageMimeType(String type) {
        // An exact, case-sensitive comparison; type must be non-null, which every caller checks
        // first.
        return (type.equals("image/jpeg")
                || type.equals("image/png")
                || type.equals("image/gif")
                || type.equals("image/jpg"));

    }

    /**
     * Parses a single feed item element.
     *
     * @param parser The parser that should be used.
     * @return A feed item representing the parsed data.
     * @throws IOException If an IO error occurs.
     * @throws XmlPullParserException If there is an error in the xml format.
     */
    public abstract FeedItem parseItem(XmlPullParser parser) throws IOException,
            XmlPullParserException;

    /**
     * Filters items and removes items with missing critical values (like link text etc)
     * and sets a time for items without timestamp.
     *
     * @param feed Feed to be filtered. (held by reference)
     */
    public void filterItems(ItemList feed) {
        // A single clock reading is shared by all items, so the fallback timestamps keep feed
        // order.
        long time = System.currentTimeMillis();
        // Walks from the last index down, so removing index i-1 only shifts items that were
        // already visited.
        for (int i = feed.items.size(); i > 0; --i) {
            FeedItem item = feed.items.get(i - 1);
            if (item.timestamp < 0) {
                // A negative timestamp counts as missing and becomes now minus the index. With
                // three undated items at time T, index 0 gets T, index 1 gets T-1 and index 2 gets
                // T-2, so earlier feed entries come out newer.
                item.timestamp = time - (i - 1);
            }
            // These four fields are required; imageUrl is not.
            if (item.link == null || item.creator == null
                    || item.title == null || item.itemKey == null) {
                feed.items.remove(i - 1);
            }
        }
    }
}

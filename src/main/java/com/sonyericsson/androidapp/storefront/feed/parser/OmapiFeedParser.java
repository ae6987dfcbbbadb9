/*
 * Parses RSS items that carry omapi elements for the title, creator name and cover image. The
 * plain title is used as a fallback, split at its first dash. The link becomes both link and item
 * key. The overridden filterItems also requires imageUrl, so items without an omapi:cover resource
 * are dropped.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.data.ItemList;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS parser for feeds with omapi elements.
 */
public class OmapiFeedParser extends AbstractFeedParser {
    private static final String ITEM_NAME = "item";

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        FeedItem item = new FeedItem();
        int eventType = parser.getEventType();
        do {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The factory's parser is not namespace aware by default, so getName returns
                    // prefixed names such as omapi:title, which the checks below compare against.
                    String name = parser.getName();
                    if ("title".equalsIgnoreCase(name)) {
                        // Text before the first dash becomes the creator and the next
                        // dash-delimited piece becomes the title. "Band - Song" gives "Band" and "
                        // Song", and the title piece is not trimmed. With no dash, the second
                        // nextToken throws and the item is dropped.
                        StringTokenizer st = new StringTokenizer(parser.nextText());
                        String tempcreator = st.nextToken("-").trim();
                        String temptitle = st.nextToken();
                        // Only fills gaps, so omapi:name or omapi:title values read earlier are
                        // kept, and ones read later replace these.
                        if (item.creator == null) {
                            item.creator = tempcreator;
                        }
                        if (item.title == null) {
                            item.title = temptitle;
                        }
                    }
                    // A separate if, not an else-if, but a title tag never matches the names
                    // below, so no element is handled twice.
                    if ("omapi:title".equalsIgnoreCase(name)) {
                        item.title = parser.nextText().trim();
                    } else if ("link".equalsIgnoreCase(name)) {
                        item.link = parser.nextText();
                        item.itemKey = item.link;
                    } else if ("omapi:name".equalsIgnoreCase(name)) {
                        item.creator = parser.nextText().trim();
                    } else if ("omapi:cover".equalsIgnoreCase(name)) {
                        int length = parser.getAttributeCount();
                        for (int i = 0; i < length; i++) {
                            // Attribute names are compared case-insensitively; with several
                            // rdf:resource attributes, the last one wins.
                            if (parser.getAttributeName(i).equalsIgnoreCase("rdf:resource")) {
                                item.imageUrl = parser.getAttributeValue(i);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            eventType = parser.next();

        } while (eventType != XmlPullParser.END_DOCUMENT && (!(eventType == XmlPullParser.END_TAG
                && parser.getName().equalsIgnoreCase(ITEM_NAME))));
        return item;
    }

    /**
     * Filters items and removes items with missing critical values (like link text etc)
     * and sets a time for items without timestamp.
     *
     * @param feed Feed to be filtered. (held by reference)
     */
    @Override
    public final void filterItems(ItemList feed) {
        long time = System.currentTimeMillis();
        int size = feed.items.size();
        for (int i = size; i > 0; --i) {
            FeedItem item = feed.items.get(i - 1);
            if (item.timestamp < 0) {
                // Undated items get the shared clock reading minus their index, as in the base
                // class.
                item.timestamp = time - (i - 1);
            }
            // imageUrl is required here in addition to the base class's four fields.
            if (item.link == null || item.creator == null
                    || item.title == null || item.itemKey == null || item.imageUrl == null) {
                feed.items.remove(i - 1);
            }
        }
    }
}

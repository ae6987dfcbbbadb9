/*
 * Parses RSS items whose title has the form creator, colon, title, and splits that title into two
 * fields. The link is also used as the item key. pubDate and image enclosures are read the same
 * way as in the other feed parsers. The overridden filterItems adds imageUrl to the required
 * fields, so only items with an image enclosure are kept.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.data.ItemList;
import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS parser for feeds whose titles have the form "creator: title".
 */
public class ColonTitleFeedParser extends AbstractFeedParser {

    /**
     * Tag name whose end tag ends the loop in parseItem.
     */
    private static final String ITEM_NAME = "item";

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        FeedItem item = new FeedItem();
        int eventType = parser.getEventType();
        do {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("title".equalsIgnoreCase(name)) {
                        // nextToken(":") cuts the creator at the first colon, and the rest after
                        // that colon is the title. "Band: Song" gives creator "Band" and title
                        // "Song", and "A: B: C" gives the title "B: C". A title with no colon
                        // makes the second nextToken throw, and parse drops the item.
                        StringTokenizer st = new StringTokenizer(parser.nextText());
                        item.creator = st.nextToken(":").trim();
                        item.title = st.nextToken("").substring(1).trim();
                    } else if ("link".equalsIgnoreCase(name)) {
                        item.link = parser.nextText();
                        // The link doubles as the unique key, so items that share a link also
                        // share a key.
                        item.itemKey = item.link;
                    } else if ("pubDate".equalsIgnoreCase(name)) {
                        try {
                            String datestring = parser.nextText().trim();
                            // An unparsable date leaves timestamp unchanged for filterItems to
                            // replace.
                            item.timestamp = DateParser.parse(datestring).getTime();
                        } catch (ParseException e) {
                            // The timestamp is left unset.
                        }
                    } else if ("enclosure".equalsIgnoreCase(name)) {
                        int length = parser.getAttributeCount();
                        String url = null;
                        String type = null;
                        for (int i = 0; i < length; ++i) {
                            if ("url".equalsIgnoreCase(parser.getAttributeName(i))) {
                                url = parser.getAttributeValue(i);
                            } else if ("type".equalsIgnoreCase(parser.getAttributeName(i))) {
                                type = parser.getAttributeValue(i);
                            }
                        }
                        // imageUrl is set only for an accepted image MIME type, and filterItems
                        // below removes items that end up without one.
                        if (url != null && type != null && isImageMimeType(type)) {
                            item.imageUrl = url;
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
            // The same fallback as the base class: the shared clock reading minus the list index.
            if (item.timestamp < 0) {
                item.timestamp = time - (i - 1);
            }
            // Stricter than the base class, because an item without imageUrl is also removed.
            if (item.link == null || item.creator == null
                    || item.title == null || item.itemKey == null || item.imageUrl == null) {
                feed.items.remove(i - 1);
            }
        }
    }
}

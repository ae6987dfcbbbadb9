/*
 * Parses RSS items that name the creator in an artist element. Title, link, guid and pubDate map
 * directly, and imageUrl comes from an image enclosure. It keeps the base filterItems, so imageUrl
 * is optional while link, artist, title and guid must all be present.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS ItemList Parser for feeds with an artist element.
 */
public class ArtistFeedParser extends AbstractFeedParser {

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
                        // Stored as raw text, without trimming, as are link, artist and guid.
                        item.title = parser.nextText();
                    } else if ("link".equalsIgnoreCase(name)) {
                        item.link = parser.nextText();
                    } else if ("artist".equalsIgnoreCase(name)) {
                        item.creator = parser.nextText();
                    } else if ("guid".equalsIgnoreCase(name)) {
                        item.itemKey = parser.nextText();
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
                        // url is kept only when both attributes are present and type is an
                        // accepted image MIME type.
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
     * A static field, so declaring it after the method that reads it is allowed.
     */
    private static final String ITEM_NAME = "item";
}

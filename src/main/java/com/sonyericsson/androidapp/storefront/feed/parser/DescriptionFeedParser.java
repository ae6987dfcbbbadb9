/*
 * Parses RSS items whose description text packs an image URL and the artist at fixed positions.
 * The item key comes from an ID element, while title, link and pubDate map directly. An image
 * enclosure can also set imageUrl. The base filterItems applies, so imageUrl is not required.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS ItemList Parser for feeds that carry image and artist in the description.
 */
public class DescriptionFeedParser extends AbstractFeedParser {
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
                        item.title = parser.nextText();
                    } else if ("link".equalsIgnoreCase(name)) {
                        item.link = parser.nextText();
                    } else if ("description".equalsIgnoreCase(name)) {
                        String text = parser.nextText();
                        // pos ends the image part: the image is the text from index 9 up to pos,
                        // and the artist is everything from pos + 8 onward.
                        int pos = text.indexOf('>');
                        // Image URL and artist follow fixed-length markup prefixes.
                        String imagetmp = text.substring(9, pos);
                        // If the text has no '>' or is too short, substring throws
                        // IndexOutOfBoundsException and parse drops the item.
                        String authortmp = text.substring(pos + 8);
                        // imageUrl set here can be replaced by a later image enclosure, and this
                        // value replaces an earlier one; the element that comes last wins.
                        item.imageUrl = imagetmp;
                        item.creator = authortmp;
                    } else if ("ID".equalsIgnoreCase(name)) {
                        // The key element is matched as ID, compared case-insensitively.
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
}

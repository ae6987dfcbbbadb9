/*
 * Builds one FeedItem from a single RSS item, reading from the current event until the closing
 * item tag or the end of the document. The creator and title are split from the title text, and
 * the key comes from the guid. The image URL is taken from any enclosure's url attribute whatever
 * its type. The returned item is never null.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser that interpretes the <title>, <guid> and <link> tags as the feed contents.
 */
public class TitleTokenItemParser extends AbstractFeedParser {

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException, XmlPullParserException {

        FeedItem item = new FeedItem();

        int eventType = parser.getEventType();
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if ("title".equalsIgnoreCase(tag)) {
                    // nextToken("-") switches the tokenizer's delimiter to the hyphen for this
                    // call and all later ones. So for "Artist - Song" the creator is "Artist"
                    // after trimming, and the title is " Song", untrimmed and ending at any second
                    // hyphen.
                    StringTokenizer t = new StringTokenizer(parser.nextText());
                    item.creator = t.nextToken("-").trim();
                    item.title = t.nextToken();
                } else if ("link".equalsIgnoreCase(tag)) {
                    item.link = parser.nextText();
                } else if ("guid".equalsIgnoreCase(tag)) {
                    item.itemKey = parser.nextText();
                } else if ("pubDate".equalsIgnoreCase(tag)) {
                    try {
                        String dateString = parser.nextText().trim();
                        item.timestamp  = DateParser.parse(dateString).getTime();
                    } catch (ParseException e) {
                        // An unparsable date leaves the timestamp unset
                    }
                } else if ("enclosure".equalsIgnoreCase(tag)) {
                    String imageUrl = null;
                    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
                        if ("url".equalsIgnoreCase(parser.getAttributeName(i))) {
                            imageUrl = parser.getAttributeValue(i);
                        }
                    }
                    // A url attribute replaces any image set by an earlier enclosure; an enclosure
                    // without one leaves it unchanged.
                    if (imageUrl != null) {
                        item.imageUrl = imageUrl;
                    }

                }

                break;
            }


            eventType = parser.next();

        } while (eventType != XmlPullParser.END_DOCUMENT
                        && !(eventType == XmlPullParser.END_TAG
                                        && parser.getName().equalsIgnoreCase("item")));

        return item;
    }
}

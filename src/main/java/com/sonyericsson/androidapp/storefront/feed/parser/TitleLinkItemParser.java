/*
 * Builds one FeedItem from the events of a single RSS item, starting at the parser's current event
 * and reading until the matching </item> or the end of the document. Each recognised child tag is
 * read with nextText and held in a local until the loop ends. Only then is the item filled, along
 * one of two paths chosen by whether an <author> tag was seen. The parser is left on the closing
 * item tag.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser that interpretes the <title>, <link> tags as the feed contents.
 * Without an <author> tag, the creator name is taken from the <title> and
 * the image URL from the <description>.
 */
public class TitleLinkItemParser extends AbstractFeedParser {

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException,
                    XmlPullParserException {
        String description = null;

        FeedItem item = new FeedItem();
        String link = null;
        String title = null;
        String creatorName = null;
        String imageUrl = null;

        // The do-while handles the current event before advancing, so a parser already on the
        // <item> start tag is not skipped past.
        int eventType = parser.getEventType();
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if ("title".equalsIgnoreCase(tag)) {
                    title = parser.nextText();
                } else if ("link".equalsIgnoreCase(tag)) {
                    link = parser.nextText();
                } else if ("author".equalsIgnoreCase(tag)) {
                    creatorName = parser.nextText();
                } else if ("pubDate".equalsIgnoreCase(tag)) {
                    try {
                        String dateString = parser.nextText().trim();
                        // DateParser's result is stored as milliseconds through getTime.
                        item.timestamp  = DateParser.parse(dateString).getTime();
                    } catch (ParseException e) {
                        // An unparsable date leaves the timestamp unset
                    }
                } else if ("description".equalsIgnoreCase(tag)) {
                    description = parser.nextText();
                } else if ("enclosure".equalsIgnoreCase(tag)) {
                    String url = null;
                    String type = null;
                    // An enclosure counts only when it has both a url and a type attribute, and
                    // the type passes isImageMimeType; a later matching enclosure overwrites an
                    // earlier one.
                    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
                        if ("url".equalsIgnoreCase(parser.getAttributeName(i))) {
                            url = parser.getAttributeValue(i);
                        } else if ("type".equalsIgnoreCase(parser.getAttributeName(i))) {
                            type = parser.getAttributeValue(i);
                        }
                    }
                    if (url != null && type != null) {
                        if (isImageMimeType(type)) {
                            imageUrl = url;
                        }

                    }
                }

                break;
            }


            eventType = parser.next();

        } while (eventType != XmlPullParser.END_DOCUMENT
                        && !(eventType == XmlPullParser.END_TAG && parser.getName()
                                        .equalsIgnoreCase("item")));

        // Without an author, the creator and title are split out of the title text and the image
        // URL is cut from the description, so any enclosure image is dropped; a missing title
        // makes the method return null.
        if (creatorName == null) {
            if (title == null) {
                return null;
            }
            // The split expects "creator - title" with one space on each side of the first hyphen:
            // for "Artist - Song" the hyphen is at 7, so the creator is characters 0 to 5,
            // "Artist", and the title starts at 9, "Song".
            int creatorTitleSeparator = title.indexOf('-') - 1;
            item.creator = title.substring(0, creatorTitleSeparator);
            item.title = title.substring(creatorTitleSeparator + 3);
            item.link = link;
            // The link also serves as the item key on both paths.
            item.itemKey = link;
            // The image URL is the text from index 10 of the description up to the next double
            // quote after that index; with no description, or no quote there, there is none.
            item.imageUrl = description == null || description.indexOf('\"', 10) < 0 ? null
                    : description.substring(10, description.indexOf('\"', 10));
        } else {
            // With an author present, every field is copied as read, the title is kept whole, and
            // the description is not used.
            item.creator = creatorName;
            item.title = title;
            item.link = link;
            item.itemKey = link;
            item.imageUrl = imageUrl;
        }

        return item;
    }
}

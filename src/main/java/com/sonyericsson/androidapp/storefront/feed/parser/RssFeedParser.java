/*
 * Fills one FeedItem from a standard RSS item element, reading from the item's start tag up to its
 * end tag. Title, link, guid and pubDate map directly, while the description becomes creator. An
 * enclosure with an image MIME type supplies imageUrl. Category elements are told apart by their
 * domain attribute and fill the richer fields such as rating, counts and section title. A number
 * format error in a count field propagates, so the base parse drops the whole item.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RSS ItemList Parser.
 */
public class RssFeedParser extends AbstractFeedParser {

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        FeedItem item = new FeedItem();
        // Starts from the current event, which is the item start tag that parse found.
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
                        // The description text is stored as creator, a field that filterItems
                        // requires.
                        item.creator = parser.nextText();
                    } else if ("guid".equalsIgnoreCase(name)) {
                        item.itemKey = parser.nextText();
                    } else if ("pubDate".equalsIgnoreCase(name)) {
                        try {
                            // An unparsable date leaves timestamp as it was, and filterItems then
                            // assigns a fallback.
                            item.timestamp = DateParser.parse(parser.nextText().trim())
                                    .getTime();
                        } catch (ParseException e) {
                            // The timestamp is left unset.
                        }
                    } else if ("enclosure".equalsIgnoreCase(name)) {

                        // Both attributes must be present, and url is kept only when type is an
                        // accepted image MIME type. Attribute order does not matter, and the last
                        // duplicate wins.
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
                    } else if ("category".equalsIgnoreCase(name)) {

                        // Only the domain attribute is inspected; a category with no domain, or
                        // with an unrecognised one, sets nothing.
                        int length = parser.getAttributeCount();
                        for (int i = 0; i < length; ++i) {
                            String attr = parser.getAttributeName(i);
                            if ("domain".equalsIgnoreCase(attr)) {
                                attr = parser.getAttributeValue(i);
                                if ("http://sonyericsson.com/rss/detailed-description"
                                        .equalsIgnoreCase(attr)) {
                                    item.text = parser.nextText();
                                } else if ("http://sonyericsson.com/rss/rating".equalsIgnoreCase(attr)) {
                                    try {
                                        // A non-numeric rating is ignored, and rating keeps its
                                        // previous value.
                                        item.rating = Float.parseFloat(parser.nextText());
                                    } catch (NumberFormatException e) {
                                    }
                                } else if ("http://sonyericsson.com/rss/promotional-image-url"
                                        .equalsIgnoreCase(attr)) {
                                    item.promotionalImageUrl = parser.nextText();
                                } else if ("http://sonyericsson.com/rss/screenshot-url"
                                        .equalsIgnoreCase(attr)) {
                                    item.screenshotUrl = parser.nextText();
                                } else if ("http://sonyericsson.com/rss/share-count"
                                        .equalsIgnoreCase(attr)) {
                                    // Unlike rating, the Long fields are not guarded: bad text
                                    // throws NumberFormatException and parse discards the item.
                                    item.shareCount = Long.parseLong(parser.nextText());
                                } else if ("http://sonyericsson.com/rss/friend-id"
                                        .equalsIgnoreCase(attr)) {
                                    item.friendId = Long.parseLong(parser.nextText());
                                } else if ("http://sonyericsson.com/rss/share-id"
                                        .equalsIgnoreCase(attr)) {
                                    item.shareId = parser.nextText();
                                } else if ("http://sonyericsson.com/rss/comment-count"
                                        .equalsIgnoreCase(attr)) {
                                    item.commentCount = Long.parseLong(parser.nextText());
                                } else if ("http://sonyericsson.com/rss/like-count"
                                        .equalsIgnoreCase(attr)) {
                                    item.likeCount = Long.parseLong(parser.nextText());
                                } else if ("http://sonyericsson.com/rss/item-click-action"
                                        .equalsIgnoreCase(attr)) {
                                    // The raw text is mapped to an action by
                                    // FeedItem.resolveAction.
                                    item.itemClickAction = FeedItem.resolveAction(
                                            parser.nextText());
                                } else if ("http://sonyericsson.com/rss/nomination-source"
                                        .equalsIgnoreCase(attr)) {
                                    item.nominationSource = parser.nextText();
                                } else if ("http://sonyericsson.com/rss/section-title"
                                        .equalsIgnoreCase(attr)) {
                                    item.sectionTitle = parser.nextText();
                                }
                                // nextText has left the start tag, so no later attribute is read.
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT && (!(eventType == XmlPullParser.END_TAG
                && parser.getName().equalsIgnoreCase("item"))));
        return item;
    }
}

/*
 * Builds one FeedItem from a single RSS item whose description holds HTML markup: the image URL,
 * creator and title are all cut from that markup, while the link, key and publish date come from
 * their own tags. It reads from the current event up to the closing item tag or the end of the
 * document. It never returns null, and tags that are absent leave their fields at their defaults.
 */
package com.sonyericsson.androidapp.storefront.feed.parser;

import com.sonyericsson.androidapp.storefront.imageloader.DateParser;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.io.IOException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser that interpretes the <guid>, <link> and <description> tags
 * as the feed contents.
 */
public class DescriptionItemParser extends AbstractFeedParser {

    @Override
    public final FeedItem parseItem(XmlPullParser parser) throws IOException,
                    XmlPullParserException {

        FeedItem item = new FeedItem();

        int eventType = parser.getEventType();
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if ("link".equalsIgnoreCase(tag)) {
                    item.link = parser.nextText();
                } else if ("description".equalsIgnoreCase(tag)) {
                    String description = parser.nextText();
                    int index;
                    // Each field is found by searching forward from where the previous one ended:
                    // the text after the 10-character marker <img src=" up to the next quote is
                    // the image URL, and the texts of the next two anchors are the creator and
                    // then the title.
                    // Without the marker there is no image URL, and the anchors are searched
                    // from the start.
                    int from = description.indexOf("<img src=\"") + 10;
                    int to = from < 10 ? 0 : description.indexOf("\"", from);
                    item.imageUrl = from < 10 ? null : description.substring(from, to);
                    // For <img src="a.png"/><a href="u">Artist</a> <a href="v">Song</a> this gives
                    // the image "a.png", the creator "Artist" and the title "Song"; the offsets 9
                    // and 2 step over the <a href=" and "> markers.
                    index = description.indexOf("<a href=\"", to) + 9;
                    from = description.indexOf("\">", index) + 2;
                    to = description.indexOf("</a>", from);
                    item.creator = description.substring(from, to);
                    index = description.indexOf("<a href=\"", to) + 9;
                    from = description.indexOf("\">", index) + 2;
                    to = description.indexOf("</a>", from);
                    item.title = description.substring(from, to);
                } else if ("guid".equalsIgnoreCase(tag)) {
                    // Here the guid, not the link, becomes the item key.
                    item.itemKey = parser.nextText();
                } else if ("pubDate".equalsIgnoreCase(tag)) {
                    try {
                        String dateString = parser.nextText().trim();
                        item.timestamp  = DateParser.parse(dateString).getTime();
                    } catch (ParseException e) {
                        // An unparsable date leaves the timestamp unset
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

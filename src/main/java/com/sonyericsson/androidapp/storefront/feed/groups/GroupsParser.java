/*
 * Turns a group configuration XML stream into a list of Subcategory objects. parseList finds each
 * <groups> element, parseGroups collects every <group> inside it, and parseGroup fills one
 * Subcategory from the <setting> children, keyed by their key attribute, until the group closes.
 * Titles, tab titles and icon references are passed through the shared ResourceMapper, while the
 * other values are stored as read.
 */
package com.sonyericsson.androidapp.storefront.feed.groups;

import com.sonyericsson.androidapp.storefront.feed.ListParser;
import com.sonyericsson.androidapp.storefront.feed.ResourceMapper;
import com.sonyericsson.androidapp.storefront.model.Subcategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class GroupsParser implements ListParser {

    /**
     * Resolves title and icon values; it is set once by the constructor and used by every parse.
     */
    private ResourceMapper mapper;

    public GroupsParser(ResourceMapper resourceMapper) {
        mapper = resourceMapper;
    }

    private List parseGroups(XmlPullParser parser) throws IOException, XmlPullParserException {
        List list = new ArrayList();
        int eventType = parser.getEventType();
        do {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("group")) {
                list.add(parseGroup(parser));
            }
            // The loop ends only on a </groups> end tag, so the groups element is expected to
            // close before the document does.
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_TAG || !parser.getName().equals("groups"));
        return list;
    }

    private Subcategory parseGroup(XmlPullParser parser) throws IOException, XmlPullParserException {
        Subcategory item = new Subcategory();

        int eventType;
        do {
            // Advancing first moves off the <group> start tag the caller left the parser on;
            // returning on </group> leaves parseGroups to step past it.
            eventType = parser.next();

            // Break out when subcategory is finished, ie on an </group> tag
            if (eventType == XmlPullParser.END_TAG && parser.getName().equals("group")) {
                return item;
            }

            if (eventType != XmlPullParser.START_TAG || !parser.getName().equals("setting")) {
                continue;
            }
            String key = parser.getAttributeValue(null, "key");
            if (key.equals("feedTitle")) {
                item.title = mapper.resolveString(parser.nextText());
            } else if (key.equals("feedTabTitle")) {
                item.tabTitle = mapper.resolveString(parser.nextText());
            } else if (key.equals("feedTabIcon")) {
                String icon = parser.nextText();
                // Values beginning with "http" are used as given; anything else is treated as a
                // resource reference and resolved through the mapper.
                boolean isIconRef = !icon.startsWith("http");

                if (isIconRef) {
                    item.tabImage = mapper.resolveUri(icon);
                } else {
                    item.tabImage = icon;
                }
            } else if (key.equals("feedUrl")) {
                item.url = parser.nextText();
            } else if (key.equals("feedType")) {
                try {
                    // A non-numeric feedType falls back to 0 instead of failing the parse.
                    item.feedType = Integer.valueOf(parser.nextText());
                } catch (NumberFormatException ex) {
                    item.feedType = 0;
                }
            } else if (key.equals("clickIntent")) {
                item.intent = parser.nextText();
            } else if (key.equals("appendSimInformation")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, including empty text, gives false.
                item.extraParameters = Boolean.parseBoolean(parser.nextText());
            } else if (key.equals("canonicalName")) {
                // Settings with an unknown key are skipped without reading their text, and the
                // loop goes on to the next event.
                item.extraData = parser.nextText();
            }
        } while (true);
    }

    @Override
    public final List parseList(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "UTF-8");

        List groups = new ArrayList();

        int eventType = parser.getEventType();
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if (parser.getName().equals("groups")) {
                    // Lists from several groups elements are appended in document order.
                    groups.addAll(parseGroups(parser));
                }

                break;
            }

            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        return groups;
    }
}

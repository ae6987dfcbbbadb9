/*
 * Turns a configuration XML stream into a list of Destination objects, one for each <group>
 * element anywhere in the document. readList walks every event to the end of the stream and hands
 * each group start tag to parseSupercategory. That method reads the categoryName, categoryType and
 * categoryUrl settings until the group closes and ignores unknown keys.
 */
package com.sonyericsson.androidapp.storefront.feed.supercategory;

import com.sonyericsson.androidapp.storefront.feed.ListReader;
import com.sonyericsson.androidapp.storefront.model.Destination;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the supercategory groups of a configuration file.
 */
public final class SupercategoryParser implements ListReader {

    private static Destination parseSupercategory(final XmlPullParser parser)
                    throws IOException, XmlPullParserException {
        Destination supercategory = new Destination();
        while (true) {
            // Advancing before the check moves off the <group> start tag, and breaking on </group>
            // leaves readList to continue from there.
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getName().equals("group")) {
                break;
            }
            switch (event) {
            case XmlPullParser.START_TAG:
                if (parser.getName().equals("setting")) {
                    String key = parser.getAttributeValue(null, "key");
                    if (key.equals("categoryName")) {
                        supercategory.title = parser.nextText();
                    } else if (key.equals("categoryType")) {
                        // Unlike in GroupsParser, a non-numeric categoryType throws
                        // NumberFormatException, which is not caught here and ends readList.
                        supercategory.feedType = Integer.parseInt(parser.nextText());
                    } else if (key.equals("categoryUrl")) {
                        supercategory.url = parser.nextText();
                    } else {
                        // Any other setting is ignored.
                    }
                }
                break;
            }
        }
        return supercategory;
    }

    @Override
    public final List readList(final InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "UTF-8");

        List supercategories = new ArrayList();

        int eventType = parser.getEventType();
        do {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // Groups are matched at any depth, not only under a particular parent, so every
                // group in the file becomes a Destination.
                if (parser.getName().equals("group")) {
                    supercategories.add(parseSupercategory(parser));
                }
                break;
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);

        return supercategories;
    }
}

/*
 * Reads the customization settings XML into SettingsData. The file holds <setting key="...">
 * elements, as the store files do, under any root: refreshInterval (hours), acceptNewCategories,
 * disableDisclaimer, and disabledDefaultCategories, which may stand several times, once for each
 * default category name to leave out. Unknown keys are skipped.
 */
package com.sonyericsson.androidapp.storefront.settings;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SettingsXmlParser {

    private SettingsXmlParser() {
    }

    /**
     * Parses the settings.
     * @param input The settings XML.
     * @return The settings read, with defaults for those the file does not hold.
     * @throws IOException Couldn't read the stream.
     * @throws XmlPullParserException Couldn't parse the XML.
     */
    public static SettingsData parse(final InputStream input) throws IOException,
            XmlPullParserException {
        SettingsData data = new SettingsData();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(input, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"setting".equals(parser.getName())) {
                continue;
            }
            String key = parser.getAttributeValue(null, "key");
            String value = parser.nextText().trim();
            if ("refreshInterval".equals(key)) {
                data.refreshInterval = Integer.parseInt(value);
            } else if ("acceptNewCategories".equals(key)) {
                data.acceptNewCategories = Boolean.parseBoolean(value);
            } else if ("disableDisclaimer".equals(key)) {
                data.disableDisclaimer = Boolean.parseBoolean(value);
            } else if ("disabledDefaultCategories".equals(key)) {
                data.disabledCategories.add(value);
            }
        }
        return data;
    }
}

/*
 * Loads the customization settings by opening the stream for SettingsSource and handing it to
 * SettingsXmlParser, which returns the parsed SettingsData.
 */
package com.sonyericsson.androidapp.storefront.settings;

import android.content.Context;

import com.sonyericsson.androidapp.storefront.imageloader.InputStreamFactory;
import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads settings from an xml resource.
 */
public final class SettingsParser {

    private static InputStreamFactory sLoader = new InputStreamFactory();

    /**
     * Reads the settings from resource.
     * @param context Context to be used.
     * @return The parsed SettingsData.
     * @throws IOException Couldn't read resource.
     * @throws XmlPullParserException Couldn't parse settings xml.
     */
    public static SettingsData loadSettings(final Context context) throws IOException,
            XmlPullParserException {
        InputStream data = null;
        SettingsData settings = new SettingsData();
        try {
            data = InputStreamFactory.open(context, new SettingsSource(), null);
            settings = SettingsXmlParser.parse(data);
        } finally {
            // Closes the stream even when parsing throws. A close failure is only logged, so an
            // open or parse exception still reaches the caller, where RecommenderSettings falls
            // back to defaults.
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                    StoreFrontLog.logError("Couldn't close input stream", e);
                }
            }
        }
        return settings;
    }
}

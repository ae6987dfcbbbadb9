/*
 * Reads a store settings XML stream with a pull parser and builds a single Category from it. Each
 * setting element is selected by its key attribute and fills one field of that Category. The
 * ResourceMapper turns marked-up values into string resource ids and Uris. The constructor's URL
 * serves as categoryUrl until a setting replaces it. A flag tracks whether the cursor is inside a
 * groups element, so settings nested there are ignored, and the Category is returned with whatever
 * settings were read before the document ended.
 */
package com.sonyericsson.androidapp.storefront.config.parser;

import android.util.Log;

import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.feed.CatalogParser;
import com.sonyericsson.androidapp.storefront.feed.ResourceMapper;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.WidgetClickAction;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser that parses the StoreSettings file and returns a corresponding Category.
 */
public final class StoreSettingsParser implements CatalogParser {
    /**
     * Resolves widgetName and widgetTitle to string resources, and resolves the image settings to
     * Uris.
     */
    private ResourceMapper source;
    /**
     * Default URL, copied into every parsed Category before the stream is read.
     */
    private String categoryUrl;

    /**
     * Creates a new instance of StoreSettingsParser with the specified translation
     * strategy
     *
     * @param source A resource mapper for translating strings with markup to string
     *               resource ids
     *               and {@code Uri}s.
     * @param categoryUrl Default category URL.
     */
    public StoreSettingsParser(ResourceMapper source, String categoryUrl) {
        super();
        this.source = source;
        this.categoryUrl = categoryUrl;
    }

    @Override
    public Category parse(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The input is decoded as UTF-8, whatever encoding the XML declares.
        parser.setInput(is, "UTF-8");
        Category result = new Category();
        // These are defaults; a categoryType or categoryUrl setting later in the stream replaces
        // them.
        result.categoryType = 0;
        result.dynamicSubcategoriesUrl = categoryUrl;
        // True between a groups start tag and the next groups end tag; while it is set, setting
        // elements are not read.
        boolean insideGroups = false;

        int event = parser.getEventType();
        String name;
        // A do-while, so the first event is examined before any call to next().
        do {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if (!insideGroups && parser.getName().equals("setting")) {
                        String key = parser.getAttributeValue(null, "key");
                        if (key.equals("storeName")) {
                            // nextText returns the element text and leaves the parser on the
                            // setting's end tag, so the next() at the bottom of the loop moves
                            // past it.
                            result.name = parser.nextText();
                        } else if (key.equals("widgetName")) {
                            result.widgetName = source.resolveString(parser.nextText());
                        } else if (key.equals("promotionalImage")) {
                            result.promotionalImage = source.resolveUri(parser.nextText());
                        } else if (key.equals("widgetLogo")) {
                            result.widgetLogo = source.resolveUri(parser.nextText());
                        } else if (key.equals("widgetTitle")) {
                            result.widgetTitle = source.resolveString(parser.nextText());
                        } else if (key.equals("widgetFeed")) {
                            String val = parser.nextText();
                            // A non-numeric widgetFeed is logged, the field keeps its previous
                            // value, and parsing continues.
                            try {
                                result.widgetFeed = Integer.parseInt(val);
                            } catch (NumberFormatException e) {
                                Log.e("StoreFront_log",
                                        "Could not parse widget feed value \"" + val + "\"");
                            }
                        } else if (key.equals("randomize")) {
                            result.randomiseWidget = Boolean.parseBoolean(parser.nextText());
                        } else if (key.equals("applicationLogo")) {
                            result.storeLogo = source.resolveUri(parser.nextText());
                        } else if (key.equals("widgetClickAction")) {
                            result.widgetClickAction = Category.parseClickAction(parser.nextText());
                        } else if (key.equals("widgetIntent")) {
                            result.widgetIntent = parser.nextText();
                        } else if (key.equals("widgetIntentData")) {
                            result.widgetData = parser.nextText();
                        } else if (key.equals("itemClickAction")) {
                            result.itemClickAction = Category.parseItemClickAction(parser.nextText());
                        } else if (key.equals("displayWidgetName")) {
                            result.showWidgetName = Boolean.parseBoolean(parser.nextText());
                        } else if (key.equals("dependsOnPackage")) {
                            result.dependsOnPackage = parser.nextText();
                        } else if (key.equals("categoryUrl")) {
                            result.dynamicSubcategoriesUrl = parser.nextText();
                        } else if (key.equals("categoryType")) {
                            // Unlike widgetFeed, a non-numeric categoryType is not caught, so the
                            // NumberFormatException leaves parse and no Category is returned.
                            result.categoryType = Integer.parseInt(parser.nextText());
                        } else {
                            // Any other setting is ignored.
                        }
                        // This runs after every setting, not once at the end, so a STORE click
                        // action rewrites both intent fields each time, using the storeName read
                        // so far. For example, if widgetClickAction comes before storeName, the
                        // data Uri is rebuilt once storeName is read. A widgetIntent or
                        // widgetIntentData setting is overwritten whatever its position in the
                        // file.
                        if (result.widgetClickAction == WidgetClickAction.STORE) {
                            result.widgetIntent = "com.sonyericsson.androidapp.storefront"
                                    + ".OPEN_STOREFRONT";
                            result.widgetData = ContentUris.categoriesUri + "/" + result.name;
                        }

                    } else if (parser.getName().equals("groups")) {
                        // The flag only gates setting elements; every other tag is skipped whether
                        // or not the flag is set.
                        insideGroups = true;
                    } else {
                        // Any other tag is skipped.
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Any groups end tag clears the flag; the code keeps no count of nesting
                    // depth.
                    if (name.equals("groups")) {
                        insideGroups = false;
                    }
                    break;
                default:
                    break;
            }
            event = parser.next();
        } while (event != XmlPullParser.END_DOCUMENT);
        return result;
    }

}

/*
 * Checks that UrlBuilder appends the item's values, form-encoded, to a URL that already has a
 * query.
 */
package com.sonyericsson.androidapp.storefront.imageloader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlBuilderTest {

    @Test
    public void deviceValuesAreEncodedIntoTheQuery() {
        // The request carries the device's values as StoreFrontApplication fills them in.
        ItemInfo info = new ItemInfo();
        // Setters map in order to model, locale, platform, mcc and mnc; the space becomes +, and &
        // and = become %26 and %3D.
        info.setIconUrl("Xperia arc S");
        info.setVersion("en_GB");
        info.setCategory("4.0.4&x=1");
        info.setName("240");
        info.setUrl("01");
        assertEquals("http://localhost/feed.xml?a=1&model=Xperia+arc+S&locale=en_GB"
                + "&platform=4.0.4%26x%3D1&mcc=240&mnc=01",
                UrlBuilder.buildUrl("http://localhost/feed.xml?a=1", info));
    }
}

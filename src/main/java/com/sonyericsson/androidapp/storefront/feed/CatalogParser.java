/*
 * Contract for reading an input stream into a root Category. Read and XML pull errors propagate to
 * the caller.
 */
package com.sonyericsson.androidapp.storefront.feed;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import com.sonyericsson.androidapp.storefront.model.Category;

public interface CatalogParser {
   Category parse(InputStream input) throws IOException, XmlPullParserException;
}

/*
 * Contract for parsing an input stream into an untyped List. I/O and XML pull errors propagate.
 */
package com.sonyericsson.androidapp.storefront.feed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ListParser {
   List parseList(InputStream input) throws IOException, XmlPullParserException;
}

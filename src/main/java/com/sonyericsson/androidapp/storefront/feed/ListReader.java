/*
 * Contract for reading an input stream into an untyped List. I/O and XML pull errors propagate.
 */
package com.sonyericsson.androidapp.storefront.feed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ListReader {
   List readList(InputStream input) throws IOException, XmlPullParserException;
}

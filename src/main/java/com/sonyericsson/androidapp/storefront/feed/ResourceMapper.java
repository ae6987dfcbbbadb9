/*
 * Resolves a resource name to display text and to a URI string.
 */
package com.sonyericsson.androidapp.storefront.feed;

public interface ResourceMapper {
   String resolveString(String name);

   String resolveUri(String name);
}

/*
 * Strings pass through unchanged, while names become content URIs under one fixed customization
 * provider path.
 */
package com.sonyericsson.androidapp.storefront.feed;

public final class ContentResourceMapper implements ResourceMapper {
   @Override
   public final String resolveString(String value) {
      return value;
   }

   @Override
   public final String resolveUri(String name) {
      StringBuilder uri = (new StringBuilder("content://com.sonyericsson.provider.customization")).append("/content/").append("com.sonyericsson.androidapp.storefront").append("/").append(name);
      return uri.toString();
   }
}

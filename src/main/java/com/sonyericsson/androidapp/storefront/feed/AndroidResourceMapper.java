/*
 * Resolves names against this app's own packaged resources. A string name becomes its localized
 * text. A drawable name becomes an android.resource URI that ends in the numeric resource id, not
 * the name.
 */
package com.sonyericsson.androidapp.storefront.feed;

import android.content.Context;

public final class AndroidResourceMapper implements ResourceMapper {
   private Context context;

   public AndroidResourceMapper(Context context) {
      this.context = context;
   }

   @Override
   public final String resolveString(String name) {
      int id = this.context.getResources().getIdentifier(name, "string", "com.sonyericsson.androidapp.storefront");
      return this.context.getString(id);
   }

   @Override
   public final String resolveUri(String name) {
      // getIdentifier returns 0 for an unknown name, so the URI would end in "/0".
      StringBuilder uri = (new StringBuilder("android.resource://com.sonyericsson.androidapp.storefront/")).append(this.context.getResources().getIdentifier(name, "drawable", "com.sonyericsson.androidapp.storefront"));
      return uri.toString();
   }
}

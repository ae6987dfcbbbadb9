/*
 * Describes a store link: title, summary, category title, logo URI and product list are fixed at
 * construction, with no setters for them. The Intent is attached afterwards through setIntent and
 * is null until then. The products ItemList is kept by reference, so changes made through its
 * getItems list are visible to anyone holding this link.
 */
package com.sonyericsson.androidapp.storefront.model.store;

import android.content.Intent;

public final class StoreLink {
   private Intent intent;
   private String summary;
   private String title;
   private String categoryTitle;
   private String logoUri;
   private ItemList products;

   public StoreLink(String title, String summary, String categoryTitle, String logoUri, ItemList products) {
      this.title = title;
      this.summary = summary;
      this.categoryTitle = categoryTitle;
      this.logoUri = logoUri;
      this.products = products;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setIntent(Intent intent) {
      this.intent = intent;
   }

   public final String getCategoryTitle() {
      return this.categoryTitle;
   }

   public final String getSummary() {
      return this.summary;
   }

   public final String getLogoUri() {
      return this.logoUri;
   }

   public final ItemList getProducts() {
      return this.products;
   }

   public final Intent getIntent() {
      return this.intent;
   }
}

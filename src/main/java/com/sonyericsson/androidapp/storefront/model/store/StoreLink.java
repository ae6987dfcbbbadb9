package com.sonyericsson.androidapp.storefront.model.store;

import android.content.Intent;

public final class StoreLink {
   private Intent intent;
   private String summary;
   private String title;
   private String type;
   private String url;
   private ItemList parser;

   public StoreLink(String title, String summary, String type, String url, ItemList parser) {
      this.title = title;
      this.summary = summary;
      this.type = type;
      this.url = url;
      this.parser = parser;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setIntent(Intent intent) {
      this.intent = intent;
   }

   public final String getCategoryTitle() {
      return this.type;
   }

   public final String getSummary() {
      return this.summary;
   }

   public final String getUrl() {
      return this.url;
   }

   public final ItemList getParser() {
      return this.parser;
   }

   public final Intent getIntent() {
      return this.intent;
   }
}

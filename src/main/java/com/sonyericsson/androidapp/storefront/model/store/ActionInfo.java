/*
 * Pairs an action name with its display label. The Intent is not a constructor argument, so
 * getIntent returns null until setIntent has been called.
 */
package com.sonyericsson.androidapp.storefront.model.store;

import android.content.Intent;

public final class ActionInfo {
   private Intent intent;
   private String label;
   private String name;

   public ActionInfo(String name, String label) {
      this.name = name;
      this.label = label;
   }

   public final String getName() {
      return this.name;
   }

   public final void setIntent(Intent intent) {
      this.intent = intent;
   }

   public final String getLabel() {
      return this.label;
   }

   public final Intent getIntent() {
      return this.intent;
   }
}

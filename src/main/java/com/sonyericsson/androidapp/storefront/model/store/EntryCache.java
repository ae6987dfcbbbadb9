/*
 * Presents a key-to-entry map as a DataSource. lookup reads the map directly, and getAll copies
 * its values into a new list in the map's iteration order. The map itself is stored, not copied,
 * so later changes to it show through all three methods.
 */
package com.sonyericsson.androidapp.storefront.model.store;

import com.sonyericsson.androidapp.storefront.model.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EntryCache implements DataSource {
   Map entries;

   public EntryCache(Map entries) {
      this.entries = entries;
   }

   @Override
   public final Object lookup(String key) {
      return this.entries.get(key);
   }

   @Override
   public final List getAll() {
      return new ArrayList(this.entries.values());
   }

   @Override
   public final boolean isEmpty() {
      return this.entries.isEmpty();
   }
}

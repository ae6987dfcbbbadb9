package com.sonyericsson.androidapp.storefront.model.store;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
   private List items;
   private boolean selected;

   public ItemList(List items) {
      this.items = new ArrayList(items);
      this.selected = false;
   }

   public final List getItems() {
      return this.items;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final double getCount() {
      return (double)this.items.size();
   }
}

/*
 * Holds a product list plus a random-order flag that starts false. The constructor copies the
 * given list, so later changes to the caller's list do not reach here. getItems hands out the
 * internal copy itself, and getCount reports its size as a double.
 */
package com.sonyericsson.androidapp.storefront.model.store;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
   private List items;
   private boolean randomOrder;

   public ItemList(List items) {
      this.items = new ArrayList(items);
      this.randomOrder = false;
   }

   public final List getItems() {
      return this.items;
   }

   public final void setRandomOrder(boolean randomOrder) {
      this.randomOrder = randomOrder;
   }

   public final boolean isRandomOrder() {
      return this.randomOrder;
   }

   public final double getCount() {
      return this.items.size();
   }
}

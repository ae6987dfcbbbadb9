package com.sonyericsson.androidapp.storefront.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetailGallery extends Gallery {
   public DetailGallery(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // horizontal fling velocity is zeroed so a fling never scrolls past one item
   @Override
   public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
      return super.onFling(down, up, 0.0F * velocityX, velocityY);
   }
}

/*
 * Draws a five-star rating as a row of bitmaps, left to right from the view's origin. setRating
 * stores a float, and onDraw splits it into full, half and empty stars, or into five "no rating"
 * stars when it is zero. The four star bitmaps are static, so every instance shares them. They are
 * decoded by the first constructor that runs. onMeasure sizes the view to five full-star widths
 * plus padding, and to one full star high.
 */
package com.sonyericsson.androidapp.storefront.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;

public class RatingBar extends View {
   /**
    * Static and shared by every RatingBar, so the star images are decoded once per process and not
    * once per view.
    */
   private static Bitmap emptyStar;
   private static Bitmap fullStar;
   private static Bitmap halfStar;
   private static Bitmap noStar;
   private float rating = 0.0F;

   public RatingBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      // emptyStar stands in for all four bitmaps because they are always loaded together in this
      // block.
      if(emptyStar == null) {
         emptyStar = BitmapDecoder.decodeResource(this.getResources(), R.drawable.launcher_rating_0);
         fullStar = BitmapDecoder.decodeResource(this.getResources(), R.drawable.launcher_rating_1);
         halfStar = BitmapDecoder.decodeResource(this.getResources(), R.drawable.launcher_rating_05);
         noStar = BitmapDecoder.decodeResource(this.getResources(), R.drawable.launcher_rating_no_rating);
      }

   }

   public final void setRating(float rating) {
      this.rating = rating;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int position;
      // An exact zero means "not rated" and draws five dedicated no-rating bitmaps, not five empty
      // stars.
      if(this.rating == 0.0F) {
         position = 0;

         for(int i = 0; i < 5; ++i) {
            canvas.drawBitmap(noStar, position, 0.0F, null);
            position += noStar.getWidth();
         }

      } else {
         int halfStars;
         int fullStars = (int)Math.floor(this.rating);
         float fraction = this.rating - fullStars;
         // a fraction between a quarter and three quarters shows a half star, from three quarters on it rounds up
         if(fraction > 0.25F && fraction < 0.75F) {
            halfStars = 1;
         } else if(fraction >= 0.75F) {
            ++fullStars;
            halfStars = 0;
         } else {
            halfStars = 0;
         }

         // Worked cases: 3.6 gives 3 full, 1 half, 1 empty; 3.8 rounds up to 4 full, 0 half, 1
         // empty; 3.2 gives 3 full, 0 half, 2 empty. A rating above five makes this negative, and
         // the empty loop then draws nothing.
         int emptyStars = 5 - fullStars - halfStars;
         int left = 0;

         for(int i = 0; i < fullStars; ++i) {
            canvas.drawBitmap(fullStar, left, 0.0F, null);
            left += fullStar.getWidth();
         }

         if(halfStars == 1) {
            canvas.drawBitmap(halfStar, left, 0.0F, null);
            left += fullStar.getWidth();
         }

         for(int i = 0; i < emptyStars; ++i) {
            canvas.drawBitmap(emptyStar, left, 0.0F, null);
            left += emptyStar.getWidth();
         }

      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // AT_MOST caps the preferred width at the offered size, EXACTLY keeps the offered size, and
      // UNSPECIFIED takes the preferred width. The height is always one full-star bitmap, whatever
      // heightMeasureSpec or the vertical padding say.
      int mode = MeasureSpec.getMode(widthMeasureSpec);
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int preferredWidth;
      switch(mode) {
      case MeasureSpec.AT_MOST:
         preferredWidth = fullStar.getWidth() * 5 + this.getPaddingLeft() + this.getPaddingRight();
         width = Math.min(preferredWidth, width);
         break;
      case MeasureSpec.EXACTLY:
         break;
      default:
         preferredWidth = fullStar.getWidth() * 5 + this.getPaddingLeft() + this.getPaddingRight();
         width = preferredWidth;
      }

      this.setMeasuredDimension(width, fullStar.getHeight());
   }
}

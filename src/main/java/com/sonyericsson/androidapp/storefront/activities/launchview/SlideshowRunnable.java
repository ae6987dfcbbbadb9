/*
 * Shows one headline item at a time in the activity's image switcher and reschedules itself on the
 * activity's handler, stepping through headlineImages in keySet order. Each run marks the previous
 * page indicator as inactive, moves the index, and updates the title, subtitle, image and active
 * indicator. It then posts itself again after the switcher_delay resource. GestureListener reads
 * getIndex to open the item on screen.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AnimationUtils;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

/**
 * Implements a slideshow of images that can be started and stopped.
 */
final class SlideshowRunnable implements Runnable {
    /**
     * Sets the activity instance.
     *
     * @param inActivity The Activity to show the slide show in.
     */
    SlideshowRunnable(final LaunchActivity inActivity) {
        activity = inActivity;
        direction = 1;
        index = 0;
    }

    /**
     * Get the current element index.
     *
     * @return The current element index.
     */
    public int getIndex() {
        return index;
    }

    @Override
    public void run() {
        // The old index is cleared before moving, so only one indicator shows the active state.
        activity.indicators[index].setImageResource(R.drawable.launcher_header_image_indicator_0);
        final FeedItem[] items = activity.headlineImages.keySet().toArray(new FeedItem[0]);
        final int numberOfImages = items.length;
        final int delay = activity.getResources().getInteger(R.integer.switcher_delay);

        if (numberOfImages > 0) {
            if (direction == 1) {
                // A direction of 1 steps backwards: starting at index 0 with 3 images, the first
                // run gives -1, which wraps to 2.
                --index;
            } else {
                ++index;
            }

            if (index < 0) {
                index = numberOfImages - 1;
            }
            // The index stays below 5, the number of indicators that ImagesReadyCallback manages,
            // and resets to 0 past the end of the items.
            if (index >= numberOfImages || index >= 5) {
                index = 0;
            }

            // The item and its bitmap are looked up through the same array, so the title and image
            // always belong together.
            final FeedItem item = items[index];
            activity.headlineTitle.setText(item.title);
            activity.headlineSubtitle.setText(item.subcategory.title);
            activity.imageSwitcher.setImageDrawable(new BitmapDrawable(activity.headlineImages.get(item)));
            activity.indicators[index].setImageResource(R.drawable.launcher_header_image_indicator_1);

            if (direction == -1) {
                activity.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_left));
                activity.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_right));
                direction = 1;
            }
        }

        // The runnable is rescheduled even with no images, so the slideshow starts showing them
        // once headlineImages fills.
        activity.handler.postDelayed(this, delay);
    }

    /**
     * The slide direction (1 steps the index down, other values step it up).
     */
    private int direction;
    /**
     * The current image index.
     */
    private int index;
    /**
     * The activity instance.
     */
    final LaunchActivity activity;
}

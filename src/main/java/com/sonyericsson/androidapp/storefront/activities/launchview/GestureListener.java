/*
 * Turns touch gestures on the header into navigation. A confirmed single tap opens the details of
 * the headline item currently shown, using the slideshow's index into the same keySet order that
 * SlideshowRunnable displays.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

/**
 * A gesture listener that opens the currently shown headline item when tapped.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Sets the activity instance.
     *
     * @param inActivity The current LaunchActivity instance.
     */
    GestureListener(final LaunchActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Claiming the down event is needed for the later events of the gesture, including the tap
        // confirmation, to be delivered.
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent startEvent, final MotionEvent stopEvent,
            final float velocityX, final float velocityY) {
        // Flings are not consumed.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Guards against an empty map and against an index beyond the current item count.
        if (activity.headlineImages.size() > 0
                && activity.slideshow.getIndex() < activity.headlineImages.keySet().size()) {
            // The keySet order must match SlideshowRunnable's array, so that the index names the
            // item on screen.
            final FeedItem[] items = activity.headlineImages.keySet().toArray(new FeedItem[0]);
            final FeedItem item = items[activity.slideshow.getIndex()];
            final Intent intent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
            intent.setDataAndType(Uri.parse(ContentUris.itemsUri + "/" + item.id),
                    "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");
            intent.putExtra("INTENT_EXTRA_MEDIAITEM", item);
            // SINGLE_TOP reuses a details activity already on top instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            activity.startActivity(intent);
        }

        return true;
    }

    /**
     * The current LaunchActivity instance.
     */
    final LaunchActivity activity;
}

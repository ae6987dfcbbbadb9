/*
 * Opens the Facebook profile of a comment's author when the author's icon is clicked. It builds
 * the same profile URI from the user's key as ProfileClickListener, and differs only in the logged
 * message.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.sonyericsson.androidapp.storefront.model.TypedEntry;

/**
 * Pushes users to the profile of user clicking a comment.
 */
final class CommentProfileClickListener implements View.OnClickListener {
    final SocialViewController owner;
    final TypedEntry user;

    /**
     * Creates a new instance of this class.
     *
     * @param owner The owner of the view
     * @param user The user that has commented
     */
    CommentProfileClickListener(SocialViewController owner, TypedEntry user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        String uri = "fb://profile/" + user.getKey();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is needed because the intent is started through the controller's context field,
        // which need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is logged and otherwise ignored.
            Log.e("StoreFront_log",
                    "Could not open profile in Facebook. Is the Facebook app installed?");
        }
    }
}

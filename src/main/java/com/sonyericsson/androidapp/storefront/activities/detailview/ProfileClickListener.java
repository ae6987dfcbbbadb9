/*
 * Opens a user's profile in the Facebook app when the header icon of a share is clicked, building
 * a profile URI from the user's key.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.sonyericsson.androidapp.storefront.model.TypedEntry;

/**
 * Listener that pushes users to the clicked profile on Facebook.
 */
final class ProfileClickListener
        implements View.OnClickListener {
    final SocialViewController owner;
    final TypedEntry user;

    /**
     * Creates a new instance of this class.
     *
     * @param owner The owner of the view
     * @param user The user associated with a profile picture
     */
    ProfileClickListener(SocialViewController owner, TypedEntry user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        // The URI is the fixed profile prefix followed by getKey(); for example, a key of 42 gives
        // the prefix plus 42. It resolves only if some installed app handles that scheme.
        String uri = "fb://profile/" + user.getKey();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets the activity start from any Context, not only from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the intent, the click only logs an error under StoreFront_log,
            // and the user sees nothing.
            Log.e("StoreFront_log",
                    "Could not open profile in Facebook. Is the Facebook app missing?");
        }
    }
}

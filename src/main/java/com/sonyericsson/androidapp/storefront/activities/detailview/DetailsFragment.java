/*
 * Builds the details panel for one feed item. onCreateView inflates the detail_details layout,
 * and showItem later fills that layout with the item's title, creator, text, rating, view button
 * and share button, keeping the item in the item field. showItem finds every widget through the
 * view returned by getView(), so that layout must contain each id it looks up.
 * The static openItem and showShareDialog helpers take the fragment as a parameter, so listener
 * classes in this package can launch the item or show its share dialog.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.components.RatingBar;
import com.sonyericsson.androidapp.storefront.facebook.impl.SemcFacebookLoader;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.facebook.proxy.SemcFacebook;

/**
 * Fragment showing details about an item.
 */
public class DetailsFragment extends Fragment {

    /**
     * Package-private and null until showItem first runs; each showItem call replaces it.
     */
    FeedItem item;

    /**
     * Opens the supplied item using the intent action and data it specifies.
     *
     * @param fragment The fragment opening the item
     * @param item The item
     */
    static void openItem(final DetailsFragment fragment, final FeedItem item) {
        // The intent carries the action of the item's tab and its link parsed as data, so the
        // target is whatever the platform resolves for that pair.
        Intent intent = new Intent();
        String action = item.subcategory.intent;
        intent.setAction(action);
        intent.setData(Uri.parse(item.link));
        // FLAG_ACTIVITY_NEW_TASK starts the target in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The open is tracked under the "detail" label before the launch, so it is recorded
            // even when the launch then fails with ActivityNotFoundException.
            AnalyticsTracker.trackView("detail", item);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the action and data, the user sees only a short toast with the
            // OpenItemFailure string, and the exception is not rethrown.
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.OpenItemFailure),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the dialog used to share the supplied item.
     *
     * @param fragment The fragment showing the dialog
     * @param item The item
     */
    static void showShareDialog(final DetailsFragment fragment,
            final FeedItem item) {
        // The dialog is created with the item in its arguments and shown under the tag "dialog".
        ShareDialogFragment.newInstance(item).show(
                fragment.getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the supplied item (View button).
     *
     * @param item The item
     */
    final void launchPlayStore(final FeedItem item) {
        openItem(this, item);
    }

    /**
     * Shows the dialog used to share the supplied item (Share button).
     *
     * @param item The item
     */
    final void shareWithFacebook(final FeedItem item) {
        showShareDialog(this, item);
    }

    /** {@inheritDoc} */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup root, final Bundle savedInstanceState) {
        // attachToRoot is false, so root only supplies layout parameters and the inflated view is
        // returned without being added to it.
        return inflater.inflate(R.layout.detail_details, root, false);
    }

    /**
     * Displays the information for the supplied item.
     *
     * @param item The item
     */
    public final void showItem(final FeedItem item) {
        // Stored before any widget is touched; every call rebinds all widgets and creates new
        // listeners.
        this.item = item;
        View view = getView();

        final TextView currentItemTitle = (TextView)
                view.findViewById(R.id.title);
        currentItemTitle.setText(this.item.title);

        final TextView currentItemCreator = (TextView)
                view.findViewById(R.id.vendor);
        currentItemCreator.setText(this.item.creator);

        final TextView currentItemText = (TextView)
                view.findViewById(R.id.descriptive_text);
        currentItemText.setText(this.item.text);

        final View recommendedByTextView =
            view.findViewById(R.id.detail_view_recommended_by_text);
        // The recommended-by label is shown only for items whose itemClickAction is the
        // FACEBOOK_FEATURED action; INVISIBLE rather than GONE keeps its space, so the layout does
        // not shift between items.
        if ("com.sonyericsson.androidapp.storefront.FACEBOOK_FEATURED"
                .equals(item.itemClickAction)) {
            recommendedByTextView.setVisibility(View.VISIBLE);
        } else {
            recommendedByTextView.setVisibility(View.INVISIBLE);
        }

        RatingBar ratingBar = (RatingBar) view.findViewById(
                R.id.rating_bar);
        // The rating bar gets the new rating and is then redrawn with postInvalidate.
        ratingBar.setRating(item.rating);
        ratingBar.postInvalidate();

        final Button viewButton =
                (Button) view.findViewById(R.id.view_button);
        // A new listener holding this fragment replaces any earlier one on each call.
        viewButton.setOnClickListener(new DetailsClickListener(this));

        final ImageView shareButton = (ImageView) view.findViewById(
                R.id.share_button);
        FragmentActivity activity = getActivity();
        // When SemcFacebookLoader returns null, the share button is hidden at once; otherwise
        // FacebookEnabledTask is started with the button, and this method leaves the button's
        // visibility alone.
        SemcFacebook facebook = SemcFacebookLoader.loadSemcFacebook(activity);
        if (facebook != null) {
            new FacebookEnabledTask(this, facebook, activity, shareButton)
                    .execute();
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }
}

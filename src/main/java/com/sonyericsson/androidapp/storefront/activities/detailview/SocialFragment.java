/*
 * Drives the social panel of the detail screen through Facebook. It asks a FacebookActions
 * controller for the current item's share status and receives the answer through the
 * FacebookCallback methods, which hand their view updates to the UI thread with runOnUiThread.
 * onStart starts SocialLoadTask and builds the controller and the SocialViewController; setItem,
 * onCommentPosted and the callbacks use these, and they are null until onStart has run. The
 * loggedIn flag gates every status fetch. A share is shown only when the result has a header;
 * otherwise resetShare hides it.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LoadingDialogFragment;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookActions;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookCallback;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookController;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookTask;
import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebookFactory;

/**
 * This fragment shows social information about an entity.
 */
public class SocialFragment extends Fragment implements FacebookCallback {
    FacebookActions facebookSharer;
    SocialViewController socialView;
    FeedItem item;
    /**
     * Starts false, and while it stays false no share status is fetched.
     */
    boolean loggedIn = false;
    /**
     * The last share result that had a header, stored by onResult.
     */
    Section shareComment;
    /**
     * Cleared by resetShare.
     */
    boolean shareLiked = false;

    /**
     * Creates a click listener that replies to the supplied post.
     *
     * @param fragment The social fragment
     * @param postId The ID of the post to reply to
     * @return The listener
     */
    static View.OnClickListener createReplyClickListener(
            final SocialFragment fragment, final String postId) {
        // Each call returns a new ReplyClickListener bound to the fragment and the given post id.
        return new ReplyClickListener(fragment, postId);
    }

    /**
     * Hides the loading indicator if the fragment is still attached.
     *
     * @param fragment The social fragment
     */
    static void hideLoadingIndicator(final SocialFragment fragment) {
        Activity activity = fragment.getActivity();
        // When the value of getActivity() is null, nothing is changed.
        if (activity != null) {
            activity.findViewById(
                    R.id.detail_social_loading_indicator)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Initializes the social view.
     *
     * @param inflater
     *            The inflater to use to restore the fragment.
     * @param root
     *            A ViewGroup containing the root of the fragment.
     * @return The view representing the fragment's user interface.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup root, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_social, root, false);
    }

    /**
     * Fetches the share status when logged in and dismisses any shown
     * loading dialog.
     */
    @Override
    public final void onCommentPosted() {
        if (loggedIn) {
            // Uses item.shareId, so while logged in, item must already be set through setItem.
            facebookSharer.fetchStatus(item.shareId);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Looks up the fragment tagged "loading_dialog" and, if one is found, calls its
            // dismiss(); onPause repeats the same lookup.
            LoadingDialogFragment dialogFragment = (LoadingDialogFragment) activity
                    .getSupportFragmentManager().findFragmentByTag(
                            "loading_dialog");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }

    /**
     * Sets the item to show social data for.
     *
     * @param newItem The item
     */
    public final void setItem(final FeedItem newItem) {
        item = newItem;

        if (loggedIn) {
            // FacebookTask.cancelAll runs before the loading state is shown and the new item's
            // status is fetched, so work started for the previous item does not overlap the new
            // request.
            FacebookTask.cancelAll();
            socialView.showLoading();
            facebookSharer.fetchStatus(item.shareId);
        }
    }

    @Override
    public final void onResult(final Section shareCommentToShow) {
        // A null result, or one without a header, counts as no share: it resets the panel and
        // hides the loading indicator.
        // Otherwise the result is stored and the view update is posted to the UI thread, which is
        // skipped when no activity is available.
        if (shareCommentToShow != null && shareCommentToShow.hasHeader()) {
            shareComment = shareCommentToShow;
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new SocialSetupRunnable(this, activity,
                        shareCommentToShow));
            }
        } else {
            resetShare();
            hideLoadingIndicator(this);
        }
    }

    @Override
    public final void onError(final String userErrorMessage,
            final Throwable exception) {

        Activity activity = getActivity();
        if (activity != null) {
            // On error the panel is refreshed on the UI thread through SocialRefreshRunnable when
            // an activity exists; the message and exception are logged either way.
            activity.runOnUiThread(new SocialRefreshRunnable(this));
        }

        StoreFrontLog.logError(userErrorMessage, exception);
    }

    @Override
    public final void onFinish() {
        // onFinish and onCancel add or remove one like on the counter shown by the view
        // controller.
        socialView.addLike();
    }

    @Override
    public final void onCancel() {
        socialView.removeLike();
    }

    /**
     * Hides the share views and clears shareLiked; called from onStop and whenever a result holds
     * no share.
     */
    public final void resetShare() {
        socialView.hideShare();
        shareLiked = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();

        // Each onStart starts a new SocialLoadTask and builds fresh controller objects, replacing
        // any from an earlier call.
        new SocialLoadTask(this, activity).execute();

        // A new proxy is created from SemcFacebookFactory on every call and wrapped in a
        // FacebookController that reports back to this fragment as its FacebookCallback.
        FacebookProxy facebookProxy = SemcFacebookFactory
                .createSemcFacebook().createProxy(
                        activity);

        facebookSharer = new FacebookController(this,
                facebookProxy);
        // The value of getActivity() is passed as both the activity and the context.
        socialView = new SocialViewController(getActivity(), getActivity());
    }

    @Override
    public final void onStop() {
        super.onStop();
        // onStop always hides the share and clears shareLiked.
        resetShare();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels all Facebook tasks and calls dismiss() on any "loading_dialog" fragment, the same
        // dialog cleanup that onCommentPosted does.
        FacebookTask.cancelAll();
        LoadingDialogFragment dialogFragment = (LoadingDialogFragment) getActivity()
        .getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}

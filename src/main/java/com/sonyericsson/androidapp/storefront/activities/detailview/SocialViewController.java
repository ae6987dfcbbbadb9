/*
 * Updates the share area of the social panel. showLoading shows the spinner and clears the share,
 * showShare fills in the share's header, profile icon, comment, date, like count and comment rows,
 * hideShare resets those views, and addLike and removeLike step the like counter and swap the like
 * image. All views are looked up through a private ViewCache, so a view is searched for with
 * findViewById once and then reused. A few lookups pass false, so a miss is not stored; for the
 * ViewStub this matters, because the stub leaves the hierarchy once it is inflated.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.imageloader.StoreFrontLog;
import com.sonyericsson.androidapp.storefront.model.CategoryInfo;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.model.TypedEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controls the parts of the social fragment that deals with showing the details
 * of a share.
 */
public final class SocialViewController {
    /**
     * Used for every activity-level view lookup.
     */
    private final Activity activity;
    private final ViewCache viewCache;

    /**
     * Package-private because ProfileClickListener and CommentProfileClickListener start their
     * intents through it; it also supplies resources and the inflater.
     */
    final Context context;

    /**
     * Creates a new instance of this class.
     *
     * @param activity The parent activity
     * @param context The context
     */
    public SocialViewController(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // Each controller owns its own cache, so views found here are not shared with other
        // instances.
        viewCache = new ViewCache();
    }

    /**
     * Helper method for formatting a date.
     *
     * @param date
     *            A date on the format "yyyy-MM-dd'T'HH:mm"
     * @return The same date in the format "yyyy-MM-dd HH:mm"
     */
    private static CharSequence formatDate(final String date) {
        // Replaces the T between date and time with a space. parse reads only the leading part of
        // the text, so anything after the minutes is dropped. Text that does not match the pattern
        // gives the empty string, and both formats use the default time zone, so the clock time is
        // not shifted.
        String formattedDate = "";
        try {
            Date currentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm")
                    .parse(date);
            formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(currentDate);
        } catch (ParseException e) {
            // Ignored, return the empty string.
        }

        return formattedDate;
    }

    /**
     * Finds a view on the supplied activity using cached views where available.
     *
     * @param parentActivity The parent activity
     * @param id The ID of the view
     * @return The view, or null if not found
     */
    public final View findView(final Activity parentActivity,
            final int id) {
        // Delegates to the caching lookup, which stores the view when it is found.
        return viewCache.findView(parentActivity, id);
    }

    /**
     * Shows the loading indicator and hides any currently shown share.
     */
    public final void showLoading() {
        // Not stored on a miss, and it must exist, because the result is used without a null
        // check.
        final View loadingIndicator = viewCache.findView(activity,
                R.id.detail_social_loading_indicator,false);
        loadingIndicator.setVisibility(View.VISIBLE);
        hideShare();
    }

    /**
     * Shows a share.
     *
     * @param shareCommentToShow The share
     * @param item The item the share belongs to
     */
    public final void showShare(final Section shareCommentToShow,
            final FeedItem item) {
        // A null share, or one without a header, is rejected with IllegalArgumentException before
        // any view changes.
        if (shareCommentToShow == null || !shareCommentToShow.hasHeader()) {
            throw new IllegalArgumentException(
                    "A share comment must be specified when showing a share view");
        }

        /*
         * Show the share section.
         */
        // Header
        final CategoryInfo headerToShow = shareCommentToShow.getHeader();
        // In this code the target's getType is parsed as the icon URL, getValue is shown as the
        // name, and getKey is used by ProfileClickListener for the profile.
        final TypedEntry user = headerToShow.getTarget();

        // The background end view is hidden while a share is shown and made visible again by
        // hideShare; it may be absent, hence the null check.
        final View currentBg = viewCache.findView(activity, R.id.detail_details_background_end);
        if (currentBg != null) {
            currentBg.setVisibility(View.GONE);
        }

        // Hide loading indication
        final View loadingIndicator = viewCache.findView(activity,
                R.id.detail_social_loading_indicator,false);
        loadingIndicator.setVisibility(View.GONE);

        // Show the share view, inflate if needed.
        View shareView;
        // While the ViewStub is still in the layout, it is inflated once and replaces itself with
        // the share view. After that the stub lookup returns null, so the inflated share view is
        // found by id and made visible again.
        ViewStub shareStub = (ViewStub) viewCache.findView(activity,
                R.id.detail_social_share_view_stub,false);

        if (shareStub != null) {
            shareView = shareStub.inflate();
        } else {
            shareView = viewCache.findView(activity,
                    R.id.detail_social_share_view,true);
            shareView.setVisibility(View.VISIBLE);
        }
        // Show profile picture
        ImageView icon = (ImageView) viewCache.findChildView(shareView,
                R.id.detail_social_share_icon);
        // The header icon uses ShareIconLoadTask, which blanks the old picture before loading.
        // With no URL the previous picture stays; with a malformed URL it also stays and the error
        // is logged. The click listener below is set in every case.
        if (user.getType() != null) {
            try {
                URL url = new URL(user.getType());
                new ShareIconLoadTask(this, icon).execute(url);
            } catch (MalformedURLException e) {
                StoreFrontLog.logError("Error opening stream for user icon", e);
            }
        }
        // User clicking opens Facebook app
        icon.setOnClickListener(new ProfileClickListener(this, user));

        final TextView name = (TextView) viewCache.findChildView(
                shareView, R.id.detail_social_share_name);
        name.setText(user.getValue());

        // Show comment
        final TextView commentText = (TextView) viewCache.findChildView(
                shareView, R.id.detail_social_share_comment_text);
        // The header's getLogo supplies the comment text, and getLabel supplies the timestamp
        // passed to formatDate.
        commentText.setText(headerToShow.getLogo());

        // Show formatted date
        final TextView timeStamp = (TextView) viewCache
        .findChildView(shareView, R.id.detail_social_share_time_text);
        timeStamp.setText(formatDate(headerToShow.getLabel()));

        final TextView countText = (TextView) viewCache
                .findChildView(shareView, R.id.detail_social_share_likes_count);
        // The like count is taken from the item rather than the share, and it is rewritten on
        // every call.
        countText.setText(String.valueOf(item.likeCount));

        // Reset the like image.
        final ImageView likeImage =
            (ImageView) viewCache.findView(activity, R.id.detail_social_share_like_image);
        // Each new share starts with the unliked drawable; addLike switches it to detail_like_on.
        Drawable likeDrawable = context.getResources().getDrawable(
                R.drawable.detail_like);
        likeImage.setImageDrawable(likeDrawable);

        // Show the comments.
        final LinearLayout commentsView =
                (LinearLayout) viewCache.findView(activity, R.id.detail_social_comments_view);
        // Old comment rows are removed before new ones are added, so repeated calls do not pile up
        // rows.
        commentsView.removeAllViews();
        commentsView.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (shareCommentToShow.hasItems()) {
            // Each entry of getItems is cast to CategoryInfo and gets its own freshly inflated
            // row, created with no parent and added with MATCH_PARENT params.
            for (Object comment : shareCommentToShow.getItems()) {
                final View layout = inflater.inflate(
                        R.layout.detail_social_single_comment, null);

                // Show profile picture
                ImageView comIcon =
                        (ImageView) viewCache.findChildView(layout,
                                R.id.detail_social_single_comment_icon);
                TypedEntry comUser = ((CategoryInfo) comment).getTarget();
                if (comUser.getType() != null) {
                    try {
                        URL url = new URL(comUser.getType());
                        // Comment icons use IconLoadTask, which does not blank the image first;
                        // each row is newly inflated, so it holds no picture from an earlier
                        // share.
                        new IconLoadTask(this, comIcon).execute(url);
                    } catch (MalformedURLException e) {
                        StoreFrontLog.logError(
                                "Error opening stream for user icon", e);
                    }
                }
                // User clicking opens Facebook app
                comIcon.setOnClickListener(new CommentProfileClickListener(
                        this, comUser));

                // Update name
                final TextView comName =
                        (TextView) viewCache.findChildView(layout,
                                R.id.detail_social_single_comment_name);
                comName.setText(comUser.getValue());

                // Update comment
                final TextView comText =
                        (TextView) viewCache.findChildView(layout,
                                R.id.detail_social_single_comment_text);
                comText.setText(((CategoryInfo) comment).getLogo());
                commentsView.addView(layout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        final View replyView = viewCache.findView(activity, R.id.detail_social_reply_view);
        // The reply view is shown last, after the share has been filled in.
        replyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all currently shown shares and resets the views.
     */
    public final void hideShare() {
        // Hide reply field
        View replyView = viewCache.findView(activity, R.id.detail_social_reply_view);
        // Restores the background end view that showShare hid, when it exists.
        View currentBg =
            viewCache.findView(activity, R.id.detail_details_background_end);
        if (currentBg != null) {
            currentBg.setVisibility(View.VISIBLE);
        }

        // Hide existing share.
        View shareView = viewCache.findView(activity, R.id.detail_social_share_view);
        // The share view is null until the stub has been inflated once, hence the check.
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }

        // Clear and hide comment view.
        LinearLayout commentsView = (LinearLayout)
            viewCache.findView(activity, R.id.detail_social_comments_view);
        // The comments view and the reply view must exist, since they are used without null
        // checks.
        commentsView.removeAllViews();
        commentsView.setVisibility(View.GONE);
        replyView.setVisibility(View.GONE);
    }

    /**
     * Adds a like to the likes counter.
     */
    public final void addLike() {
        final TextView countText = (TextView)
                viewCache.findView(activity, R.id.detail_social_share_likes_count);
        // The count is read back from the label text and raised by one, so "12" becomes "13"; the
        // text must be a plain integer, or parseInt throws NumberFormatException.
        countText.setText(String.valueOf(Integer.parseInt(
                String.valueOf(countText.getText()))
                + 1));
        final ImageView likeImage = (ImageView)
            viewCache.findView(activity, R.id.detail_social_share_like_image);
        // Switches to the liked image; removeLike restores detail_like.
        Drawable likeDrawable = context.getResources().getDrawable(
                R.drawable.detail_like_on);
        likeImage.setImageDrawable(likeDrawable);

    }

    /**
     * Removes a like from the likes counter.
     */
    public final void removeLike() {
        final TextView countText = (TextView)
                viewCache.findView(activity, R.id.detail_social_share_likes_count);
        // The same text round trip, minus one, so "13" becomes "12"; no lower bound is applied, so
        // "0" becomes "-1".
        countText.setText(String.valueOf(Integer.parseInt(
                String.valueOf(countText.getText()))
                - 1));
        final ImageView likeImage = (ImageView)
            viewCache.findView(activity, R.id.detail_social_share_like_image);
        Drawable likeDrawable = context.getResources().getDrawable(
                R.drawable.detail_like);
        likeImage.setImageDrawable(likeDrawable);

    }
}

/*
 * Sets up the social section of the details view. It first resets the share state. If both the
 * share comment and the item are present, it binds the comment to the social view and attaches
 * reply and like handlers; otherwise it reports that there is no social content.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.view.View;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.social.registry.ValueRegistry;

final class SocialSetupRunnable implements Runnable {

	final SocialFragment fragment;

	final Activity activity;

	final Section detail;

	/**
	 * Default constructor.
	 *
	 * @param fragment This is the fragment to get hold of the various UI component initializers, the
	 * activity instance and the section contents.
	 */
	SocialSetupRunnable(final SocialFragment fragment,
			final Activity activity,
			final Section detail) {
		this.fragment = fragment;
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public final void run() {
		fragment.resetShare();

		if (fragment.shareComment != null && fragment.item != null) {
			fragment.socialView.showShare(fragment.shareComment, fragment.item);

			View.OnClickListener replyListener =
					SocialFragment.createReplyClickListener(fragment,
							fragment.shareComment.getHeader().getName());
			fragment.socialView.findView(activity, R.id.detail_social_reply_button)
					.setOnClickListener(replyListener);

			// This new registry is only handed to LikeClickListener for its writes; the read below
			// goes through the static getInt.
			ValueRegistry actionRegistry = new ValueRegistry();

			if (detail.getHeader() != null) {
				// The stored value is looked up by the detail section's header id, and only
				// exactly 1 marks the share as liked. For example, 0 gives false, and a missing
				// header also gives false.
				fragment.shareLiked = ValueRegistry.getInt(detail.getHeader().getName()) == 1;
				if (fragment.shareLiked) {
					// showShare starts from the unliked picture, so a stored like is shown again.
					fragment.socialView.addLike();
				}
			} else {
				fragment.shareLiked = false;
			}

			View.OnClickListener shareLikeClickListener = new LikeClickListener(this, actionRegistry);
			fragment.socialView.findView(activity, R.id.detail_social_share_like_image)
					.setOnClickListener(shareLikeClickListener);
		} else {
			SocialFragment.hideLoadingIndicator(fragment);
		}
	}

}

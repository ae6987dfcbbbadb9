/*
 * Toggles like and unlike on the shared comment when the user is logged in, taking
 * fragment.shareLiked as the current state. A like is also sent to analytics. Each click records a
 * value in the registry under the comment's header id. Clicks made while logged out do nothing.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.view.View;

import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;
import com.sonyericsson.androidapp.storefront.model.Section;
import com.sonyericsson.androidapp.storefront.social.registry.ValueRegistry;

final class LikeClickListener implements View.OnClickListener {

	final ValueRegistry actions;

	final SocialSetupRunnable setup;

	/**
	 * Default constructor.
	 *
	 * @param setup The SocialSetupRunnable to get hold of the SocialFragment resources.
	 * @param actions The ValueRegistry to save the action (like/unlike) on.
	 */
	LikeClickListener(final SocialSetupRunnable setup, final ValueRegistry actions) {
		super();
		this.setup = setup;
		this.actions = actions;
	}

	@Override
	public void onClick(final View v) {
		if (setup.fragment.loggedIn) {
			Section section = setup.fragment.shareComment;
			String cmtId = section.getHeader().getName();

			// For example, when shareLiked is true the click sends unlike and stores 0; when it is
			// false the click sends like, tracks it and stores 1, the value SocialSetupRunnable
			// reads as liked.
			if (setup.fragment.shareLiked) {
				/* Cancel click */
				setup.fragment.facebookSharer.unlike(cmtId);
				setup.fragment.shareLiked = false;
				actions.putInt(section.getHeader().getName(), 0);
			} else {
				/* Like clicked */
				setup.fragment.facebookSharer.like(cmtId);
				setup.fragment.shareLiked = true;
				AnalyticsTracker.getInstance().trackLike("detail",
						setup.fragment.item);
				actions.putInt(section.getHeader().getName(), 1);
			}
		}
	}

}

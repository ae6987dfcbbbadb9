/*
 * Wraps the fragment's resetShare call in a Runnable so the reset can be posted and run later.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

class SocialRefreshRunnable implements Runnable {

	final SocialFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to update.
	 */
	SocialRefreshRunnable(final SocialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.resetShare();
	}
}

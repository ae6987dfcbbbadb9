/*
 * Click handler for the share button. It reads the fragment's item through the task at click time
 * and passes it to shareWithFacebook.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.view.View;

final class FacebookShareClickListener implements View.OnClickListener {

	final FacebookEnabledTask task;

	/**
	 * Default constructor.
	 *
	 * @param task The task to get hold of the product page and feed-item.
	 */
	FacebookShareClickListener(final FacebookEnabledTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(final View v) {
		task.fragment.shareWithFacebook(task.fragment.item);
	}
}

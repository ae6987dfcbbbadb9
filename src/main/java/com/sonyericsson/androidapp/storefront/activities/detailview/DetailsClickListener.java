/*
 * Click handler that passes the fragment's current item to launchPlayStore. It reads fragment.item
 * at click time, so whichever item is selected then is the one launched.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.view.View;

class DetailsClickListener implements View.OnClickListener {

	final DetailsFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The details fragment to attach the click listener to.
	 */
	DetailsClickListener(final DetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.launchPlayStore(fragment.item);
	}

}

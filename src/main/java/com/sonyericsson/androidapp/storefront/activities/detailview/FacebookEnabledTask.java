/*
 * Decides off the UI thread whether the Facebook share button should be shown, then sets it up on
 * the UI thread. doInBackground asks the SemcFacebook instance whether it is enabled for the
 * application context. onPostExecute combines that answer with whether the share app is installed.
 * Only when both hold is the button made visible and given a FacebookShareClickListener, which
 * reaches the fragment's item through this task.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.facebook.impl.ShareLauncher;
import com.sonyericsson.facebook.proxy.SemcFacebook;

class FacebookEnabledTask extends AsyncTask<Object, Object, Object> {

	final DetailsFragment fragment;

	final SemcFacebook facebook;

	final Context context;

	final ImageView button;

	/**
	 * Default constructor.
	 *
	 * @param facebook The Facebook instance to query if the user is logged in.
	 * @param button The share-button to enable or disable depending on the Facebook state.
	 * @param fragment The fragment to get hold of the feed-item to register a clicklistener to
	 * the share-button.
	 */
	FacebookEnabledTask(final DetailsFragment fragment,
			final SemcFacebook facebook,
			final Context context,
			final ImageView button) {
		this.fragment = fragment;
		this.facebook = facebook;
		this.context = context;
		this.button = button;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return facebook.isEnabled(context.getApplicationContext());
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// The result is the boxed value returned by isEnabled, and it is unboxed in the condition
		// below.
		Boolean isLoggedIn = (Boolean) result;
		boolean shareAppInstalled = ShareLauncher.isShareAppInstalled(context);
		if (isLoggedIn && shareAppInstalled) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(
					new FacebookShareClickListener(this));
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			button.setVisibility(View.INVISIBLE);
		}
	}
}

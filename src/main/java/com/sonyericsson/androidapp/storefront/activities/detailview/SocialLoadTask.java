/*
 * Refreshes the fragment's loggedIn flag off the UI thread by loading the SemcFacebook service and
 * asking whether it is enabled. The flag is written from the worker thread. The task returns null
 * and overrides no onPostExecute. The like and reply click handlers read loggedIn when they run.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.androidapp.storefront.facebook.impl.SemcFacebookLoader;
import com.sonyericsson.facebook.proxy.SemcFacebook;

class SocialLoadTask extends AsyncTask<Object, Object, Object> {

	final SocialFragment fragment;

	final Context context;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to update.
	 * @param context The UI context of the host Activity.
	 */
	SocialLoadTask(final SocialFragment fragment, final Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		SemcFacebook facebook = SemcFacebookLoader.loadSemcFacebook(context);
		if (facebook != null) {
			fragment.loggedIn = facebook.isEnabled(context.getApplicationContext());
		} // If the SemcFacebook service wasn't found loggedIn is left unchanged

		return null;
	}

}

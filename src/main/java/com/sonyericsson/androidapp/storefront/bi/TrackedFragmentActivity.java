/*
 * Base fragment activity that hands its lifecycle steps to the shared object returned by
 * EasyTracker.getTracker(). onCreate passes the context, onStart passes the activity, and onStop
 * calls trackActivityStop(). Each override calls super first, so subclasses get these calls
 * without any code of their own.
 */
package com.sonyericsson.androidapp.storefront.bi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.apps.analytics.easytracking.EasyTracker;

/**
 * Easy tracking fragment activity class. Derive your activities from this class to report view
 * start/end events automatically.
 */
public class TrackedFragmentActivity extends FragmentActivity
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EasyTracker.getTracker().setContext(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getTracker().trackActivityStart(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getTracker().trackActivityStop();
	}

}

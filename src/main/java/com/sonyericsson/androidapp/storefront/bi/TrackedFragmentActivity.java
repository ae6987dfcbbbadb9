/*
 * Base fragment activity that hands its lifecycle steps to the shared object returned by a.a().
 * onCreate passes the context, onStart passes the activity, and onStop calls c(). Each override
 * calls super first, so subclasses get these calls without any code of their own.
 */
package com.sonyericsson.androidapp.storefront.bi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.apps.analytics.easytracking.a;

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

		a.a().a((Context) this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();

		a.a().a(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		super.onStop();

		a.a().c();
	}

}

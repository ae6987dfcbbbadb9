/*
 * Cancel-button handler for the share dialog. When the fragment's isAdded() returns true, it hides
 * the soft keyboard opened for the comment field and then cancels the dialog. When isAdded()
 * returns false, the click does nothing.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShareDialogCancelListener implements DialogInterface.OnClickListener {

	final ShareDialogFragment fragment;

	final Activity activity;

	final EditText text;

	/**
	 * Default constructor.
	 *
	 * @param fragment ShareDialog to fetch the current location of the details view to establish
	 * if the dialog should be shown.
	 * @param activity The host activity.
	 * @param text The EditText-component to get the input from.
	 */
	ShareDialogCancelListener(final ShareDialogFragment fragment,
			final Activity activity,
			final EditText text) {
		this.fragment = fragment;
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (fragment.isAdded()) {
			InputMethodManager imManager =
					(InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The EditText's window token tells the input method which window's keyboard to hide;
			// no flags are passed.
			imManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
			dialog.cancel();
		}
	}

}

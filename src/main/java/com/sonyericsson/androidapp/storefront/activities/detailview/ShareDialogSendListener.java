/*
 * Send-button handler for the share dialog, guarded by the fragment's isAdded(). It turns the
 * product link into a bare id and shares it with the typed comment through the fragment's
 * facebookShare. An empty comment shows a long toast instead, and in both cases the keyboard is
 * then hidden.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

final class ShareDialogSendListener implements DialogInterface.OnClickListener {

	final ShareDialogFragment fragment;

	final FeedItem product;

	final EditText text;

	final Activity activity;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment in the content view to fetch the facebook instance and the UI
	 * resources.
	 * @param product The product to share.
	 * @param text The text in the EditText-component.
	 * @param activity The host activity.
	 */
	ShareDialogSendListener(final ShareDialogFragment fragment,
			final FeedItem product,
			final EditText text,
			final Activity activity) {
		this.fragment = fragment;
		this.product = product;
		this.text = text;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (fragment.isAdded()) {
			String productId =
					product.link.replace("market://details?id=", "")
							.replace("https://market.android.com/details?id=", "");
			String comment = text.getText().toString();
			// The text is not trimmed, so a comment of only spaces still counts as non-empty and
			// is shared.
			if (!comment.isEmpty()) {
				fragment.facebookShare.share(productId, product, comment);
			} else {
				String msg = fragment.getString(R.string.NoShareWithoutComment);
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			InputMethodManager imManager =
					(InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
		}
	}

}

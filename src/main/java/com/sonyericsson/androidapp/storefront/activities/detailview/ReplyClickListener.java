/*
 * When the user is logged in, shows a loading dialog, then posts the text typed in the reply box as
 * a comment on the given post and tracks it. Logged in or not, it then hides the keyboard and
 * empties the box. Nothing happens if getActivity() returns null.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LoadingDialogFragment;
import com.sonyericsson.androidapp.storefront.bi.AnalyticsTracker;

final class ReplyClickListener implements View.OnClickListener {

	final SocialFragment fragment;

	final String postId;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to get hold of the Activity instance and other UI resources.
	 * @param postId The ID of the post to reply to.
	 */
	ReplyClickListener(final SocialFragment fragment, final String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void onClick(final View v) {
		// postId is fixed at construction, so replies always go to the post this listener was
		// built for.
		FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			TextView text = (TextView) activity.findViewById(R.id.detail_social_reply_box);
			if (fragment.loggedIn) {
				// The dialog is shown, and its transaction run, before the comment is posted, so
				// onCommentPosted always finds it to dismiss.
				LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
				dialog.setCancelable(false);
				dialog.show(activity.getSupportFragmentManager(), "loading_dialog");
				activity.getSupportFragmentManager().executePendingTransactions();

				fragment.facebookSharer.postComment(postId, text.getText().toString());
				AnalyticsTracker.getInstance().trackComment(
						"detail", fragment.item);
			} // No else. If not logged in, still hide the keyboard and clear the text.
			InputMethodManager ipManager =
					(InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
			ipManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

			// The text is cleared only after the comment call has read it, so the post gets what
			// the user typed.
			text.setText("");
		} // No else. There's no alternative so the execution of the flow is terminated.
	}
}

/*
 * Puts a newly loaded bitmap into the share dialog's item_icon view. It does this only while the
 * Dialog from the fragment's getDialog() exists and is showing; a bitmap that arrives after the
 * dialog is gone is dropped.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;

class ShareDialogImageCallback extends ImageLoader {

	final ShareDialogFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to attach the callback to.
	 */
	ShareDialogImageCallback(final ShareDialogFragment fragment, final int w, final int h) {
		super(w, h);
		this.fragment = fragment;
	}

	@Override
	public final void onBitmapLoaded(final String imageUrl, final Bitmap bitmap) {

		Dialog dialog = fragment.getDialog();
		if (dialog != null && dialog.isShowing()) {
			ImageView icon = (ImageView) dialog.findViewById(R.id.item_icon);
			icon.setImageBitmap(bitmap);
		}
	}

}

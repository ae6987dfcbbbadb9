/*
 * Image loader callback for the gallery. When any bitmap finishes loading, it ignores the URL and
 * the bitmap and tells the adapter that its data changed, so each view is rebound through
 * GalleryAdapter.getView.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.graphics.Bitmap;

import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;

class GalleryImageCallback extends ImageLoader {

	final GalleryFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to attach the callback to.
	 */
	GalleryImageCallback(final GalleryFragment fragment, final int w, final int h) {
		super(w, h);
		this.fragment = fragment;
	}

	@Override
	public final void onBitmapLoaded(final String imageUrl, final Bitmap bitmap) {
		// This relies on GalleryLoadTask having already set a GalleryAdapter on the gallery.
		GalleryAdapter adapter = (GalleryAdapter) fragment.gallery.getAdapter();
		adapter.notifyDataSetChanged();
	}

}

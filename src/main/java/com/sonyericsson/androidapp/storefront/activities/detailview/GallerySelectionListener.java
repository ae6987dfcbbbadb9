/*
 * Keeps the fragment's current item in step with the gallery selection and forwards each change to
 * the fragment's ProductSelectionListener.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.view.View;
import android.widget.AdapterView;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

	final GalleryFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to get hold of the product-page and item-list.
	 */
	GallerySelectionListener(final GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The position indexes fragment.items directly, because GalleryAdapter.getItem returns
		// only the position. The field is set before the listener is notified, so the listener and
		// later clicks see the same item.
		fragment.item = (FeedItem) fragment.items.get(position);
		fragment.listener.onProductSelected(fragment.item);
	}

	@Override
	public final void onNothingSelected(final AdapterView< ? > parent) {
	}
}

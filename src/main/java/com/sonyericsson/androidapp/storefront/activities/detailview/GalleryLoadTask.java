/*
 * Loads the other products for the fragment's item off the UI thread. On the UI thread it then
 * stores the list in the fragment, builds a GalleryAdapter over it with the fragment's image cache
 * and selects the current item.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.os.AsyncTask;

import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.List;

class GalleryLoadTask extends AsyncTask<String, Void, List<FeedItem>> {

	final GalleryFragment fragment;

	/**
	 * Default constructor.
	 *
	 * @param fragment The fragment to get hold of the product page.
	 */
	GalleryLoadTask(final GalleryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected final List<FeedItem> doInBackground(final String... params) {
		return fragment.fetchOtherProductsDbQuery(fragment.item);
	}

	@Override
	protected final void onPostExecute(final List<FeedItem> result) {
		fragment.items = result;
		fragment.adapter = new GalleryAdapter(fragment.getActivity(), fragment.items,
				fragment.cache);
		fragment.gallery.setAdapter(fragment.adapter);

		// Set the initially selected image
		int index = fragment.items.indexOf(fragment.item);
		fragment.gallery.setSelection(index);
	}

}

/*
 * Supplies one ImageView per feed item to the details gallery, showing the item's promotional
 * image, else its screenshot, else a placeholder. getValue on the ImageLoader either returns a
 * bitmap or queues the URL for loading. Until a bitmap is available the view shows the
 * placeholder, and GalleryImageCallback later makes the gallery rebind its views.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.List;

/**
 * Adapter for the gallery used in the details view.
 */
public final class GalleryAdapter extends BaseAdapter {

	private ImageLoader imageCache;

	private Context context;

	private final List items;

	/**
	 * Default constructor.
	 *
	 * @param context The UI context.
	 * @param items The list of items to display.
	 * @param imageCache The ImageLoader instance to fetch the images.
	 */
	public GalleryAdapter(final Context context, final List items,
			final ImageLoader imageCache) {
		this.context = context;
		this.items = items;
		this.imageCache = imageCache;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		// This returns the boxed position rather than the FeedItem. Callers index the items list
		// themselves, as GallerySelectionListener does.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final FeedItem feedItem = (FeedItem) this.items.get(position);
		ImageView imageView;
		// A recycled view is reused when the gallery supplies one. The cast holds because this
		// adapter only ever creates ImageViews.
		if (convertView == null) {
			imageView = new ImageView(context);
		} else {
			imageView = (ImageView) convertView;
		}

		Bitmap bitmap = null;

		// Queue the promoImage or screenshots if they are not in the cache
		if (feedItem.promotionalImageUrl != null) {
			bitmap = (Bitmap) imageCache.getValue(feedItem.promotionalImageUrl);
		} else if (feedItem.screenshotUrl != null) {
			// If we don't have promoImage add the screenshot url to imageCache
			bitmap = (Bitmap) imageCache.getValue(feedItem.screenshotUrl);
		} // No else as it is valid to have a feed item without a promo image and screenshot

		// Null covers both an image that is not loaded yet and an item that has neither URL.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.placeholder_detailview);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		return imageView;
	}
}

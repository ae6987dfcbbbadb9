/*
 * Feeds the launch screen's list. The first positions show fixed header views, and each later
 * position shows one category row built from that category's first subcategory, with up to three
 * entries as image, title and rating. Entry images come from an AdapterImageCache sized for the
 * launch list; a missing bitmap shows a shared placeholder until the cache reports a load, which
 * re-binds the rows. Clicks go to CategoryClickListener for the row's button and to
 * ItemClickListener for each image.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.components.RatingBar;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.imageloader.BitmapDecoder;
import com.sonyericsson.androidapp.storefront.imageloader.ImageDimensions;
import com.sonyericsson.androidapp.storefront.imageloader.ImageType;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.util.List;

/**
 * Array Adapter used by the launch view categories ListView.
 */
public final class CategoryAdapter extends ArrayAdapter<Category> {

    /**
     * Creates an adapter instance.
     *
     * @param inContext The current context.
     * @param objects The objects to represent in the ListView.
     * @param inHeaderViews The views to show at the top of the list.
     */
    public CategoryAdapter(final Context inContext, final List<Category> objects, final View[] inHeaderViews) {
        // Resource id 0 is passed because getView builds all row views itself.
        super(inContext, 0, objects);
        context = inContext;
        headerViews = inHeaderViews;
        // The placeholder is decoded once and shared by every empty or loading image slot.
        placeholder = BitmapDecoder.decodeResource(inContext.getResources(), R.drawable.placeholder_launchview);

        final String imageSize = RecommenderSettings.getExtendedDensity(context);

        // The cache is built with the LAUNCH_VIEW_LIST dimensions for this device's extended
        // density.
        final Pair<Integer, Integer> dimensions = ImageDimensions.getImageSize(context,
                ImageType.LAUNCH_VIEW_LIST, imageSize);
        imageWidth = dimensions.first;
        imageHeight = dimensions.second;
        imageCache = new AdapterImageCache(this, imageWidth, imageHeight);
    }

    @Override
    public int getCount() {
        // Headers count as items: 2 headers and 4 categories give 6 positions.
        return super.getCount() + headerViews.length;
    }

    // Each header view has its own view type
    // and all category rows share one more.
    @Override
    public int getItemViewType(final int position) {
        if (position < headerViews.length) {
            return position;
        }
        return headerViews.length;
    }

    @Override
    public int getViewTypeCount() {
        // One type per header, plus one shared by all category rows.
        return headerViews.length + 1;
    }

    /**
     * Releases the image cache.
     */
    public void clearImageCache() {
        // Pair this with resetImageCache, which gives the loader a fresh ImageCache.
        imageCache.release();
    }

    /**
     * Sets up the image cache with a new ImageCache.
     *
     * @param inContext The application context.
     */
    public void resetImageCache(final Context inContext) {
        // The loader is passed to the new ImageCache and then initialised with it, so each reset
        // gives it a fresh source.
        imageCache.init(inContext, new ImageCache(imageCache));
    }

    /**
     * Adds additional items to the adapter.
     *
     * @param items The items to add.
     */
    public void appendItems(final List<Category> items) {
        for (final Category category : items) {
            add(category);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (position < headerViews.length) {
            // Header positions return the stored header view and ignore convertView, since each
            // header is a single view instance.
            rowView = headerViews[position];
        } else {
            if (rowView == null) {
                // If we're not re-using a view, inflate a reference to the XML
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // The view is inflated without a parent; the list attaches it itself.
                rowView = inflater.inflate(R.layout.category_list_item, null);
            }
            // The row itself is not clickable; clicks are taken by the see-more button and the
            // entry images.
            rowView.setClickable(false);

            // Only the first subcategory is shown; with 2 headers, position 5 maps to category 3.
            final Subcategory subcategory =
                    getItem(position - headerViews.length).subcategories.get(0);
            final FeedItem[] entries = subcategory.entries.toArray(new FeedItem[0]);

            // Set the row title
            final TextView rowName = (TextView) rowView.findViewById(R.id.categoryListItemName);
            rowName.setText(subcategory.title);

            // Catch the "see more" button
            final Button seeMoreButton = (Button) rowView.findViewById(R.id.header_button);
            seeMoreButton.setOnClickListener(new CategoryClickListener(this, subcategory));

            // Set item data
            final int[] imageViewIds = {
                    R.id.categoryListItemImage1,
                    R.id.categoryListItemImage2,
                    R.id.categoryListItemImage3
            };
            final int[] textViewIds = {
                    R.id.categoryListItemText1,
                    R.id.categoryListItemText2,
                    R.id.categoryListItemText3
            };
            final int[] ratingBarIds = {
                    R.id.rating_bar_1,
                    R.id.rating_bar_2,
                    R.id.rating_bar_3
            };

            boolean hasItem;
            for (int i = 0; i < imageViewIds.length; i++) {
                final ImageView imageView = (ImageView) rowView.findViewById(imageViewIds[i]);
                final TextView textView = (TextView) rowView.findViewById(textViewIds[i]);
                final RatingBar ratingBar = (RatingBar) rowView.findViewById(ratingBarIds[i]);

                // Slots past the entry list, or holding null, are reset, because a recycled row
                // may still show another category's data.
                hasItem = i < entries.length && entries[i] != null;
                if (hasItem) {
                    final String imageUrl = entries[i].imageUrl;
                    final Bitmap cachedImage = (Bitmap) imageCache.getValue(imageUrl);
                    // On a miss the placeholder is shown; AdapterImageCache calls
                    // notifyDataSetChanged when a bitmap arrives, and this lookup then finds it.
                    if (cachedImage != null) {
                        imageView.setImageBitmap(cachedImage);
                    } else {
                        showPlaceholder(imageView);
                    }
                    textView.setText(entries[i].title);
                    ratingBar.setRating(entries[i].rating);

                    // A new listener on each bind ties the click to the entry now in this slot.
                    imageView.setOnClickListener(
                            new ItemClickListener(this, subcategory, entries[i]));
                } else {
                    showPlaceholder(imageView);
                    textView.setText("");
                    ratingBar.setRating(0.0f);
                    // Clearing the listener stops an empty slot from opening the entry a recycled
                    // row used to show.
                    imageView.setOnClickListener(null);
                }
            }
        }
        return rowView;
    }

    /**
     * Shows the placeholder while loading the content.
     *
     * @param imageView The imageview to set the placeholderBitmap on.
     */
    private void showPlaceholder(final ImageView imageView) {
        // Any background from earlier binding is removed so only the placeholder shows, and the
        // view is made visible in case it was hidden.
        imageView.setBackgroundDrawable(null);
        imageView.setImageBitmap(placeholder);
        imageView.setVisibility(View.VISIBLE);
    }

    private Context context;

    private final View[] headerViews;

    private ImageLoader imageCache;

    private int imageWidth;

    private int imageHeight;

    private Bitmap placeholder;
}

/*
 * Feeds the category list view with one flat list that mixes String section titles and FeedItem
 * rows. setItems rebuilds that list, inserting a title whenever an item's sectionTitle changes,
 * and records each title's index in sectionPositions. getItemViewType and isEnabled check
 * sectionPositions so headers get their own row type and cannot be clicked. getView inflates a new
 * row or reuses one by checking the view's tag. Thumbnails come from ThumbnailCache: a cached
 * bitmap is shown at once, and otherwise the row holder is parked in pendingImages under the image
 * URI until onBitmapLoaded fills it in. CategoryActivity calls initImageCache right after
 * construction, and release frees the cache and empties the lists.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.imageloader.ImageDimensions;
import com.sonyericsson.androidapp.storefront.imageloader.ImageType;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the data contents of the feed list view. Any items added to the list are considered to be
 * clickable except for section headers which are simply grouping titles.
 *
 */
public final class CategoryAdapter extends BaseAdapter {

    /** The list of values in the list, both section titles and actual items */
    private List items;

    /** List of section positions in the list */
    private final List<Integer> sectionPositions;

    /** The layout inflater for constructing Views out of xml layouts */
    private final LayoutInflater inflater;

    /** The image width in pixels */
    private int imageWidth;

    /** The image height in pixels */
    private int imageHeight;

    /** Row views waiting for their image, keyed by image URI */
    final Map<String, ListEntryHolder> pendingImages;

    /** Image loader utility/cache */
    private ImageLoader imageCache;

    /**
     * The entries list is kept by reference, and setItems and release later clear and refill it.
     * The thumbnail size comes from ImageDimensions for CATEGORY_VIEW_LIST at the device's
     * extended density, and the same width and height are passed to ThumbnailCache.
     */
    public CategoryAdapter(final Context context, final List entries) {

        this.sectionPositions = new ArrayList<Integer>();
        this.pendingImages = new HashMap<String, ListEntryHolder>();
        this.items = entries;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String densityType = RecommenderSettings
                .getExtendedDensity(context);
        Pair<Integer, Integer> imageDimensions = ImageDimensions.getImageSize(context,
                ImageType.CATEGORY_VIEW_LIST,
                densityType);
        this.imageWidth = imageDimensions.first.intValue();
        this.imageHeight = imageDimensions.second.intValue();

        this.imageCache = new ThumbnailCache(this, this.imageWidth, this.imageHeight);
    }

    /**
     * @return do not allow clicking on section titles (return false)
     */
    @Override
    public final boolean areAllItemsEnabled() {

        // Returning false makes the list view ask isEnabled for each row.
        return false;
    }

    public final FeedItem getEntry(final int position) {

        // An index outside items throws, and a section title string gives null.
        Object row = this.items.get(position);
        if (row instanceof FeedItem) {
            return (FeedItem) row;
        } else {
            return null;
        }
    }

    @Override
    public final int getCount() {

        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {

        // Unlike getEntry, an index past the end gives null here instead of throwing.
        return this.items.size() > position ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {

        return position;
    }

    @Override
    public final int getItemViewType(final int position) {

        // The position is boxed to an Integer, so contains compares values. Headers are type 0 and
        // entries type 1, matching a getViewTypeCount of 2.
        return this.sectionPositions.contains(position) ? 0 : 1;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;

        Object row = this.items.size() > position ? this.items.get(position) : null;
        // String entries get the section header layout, and everything else is treated as a
        // FeedItem.
        if (row instanceof String) {
            // A recycled view is reused only if its tag shows it was built for this kind of row.
            // Otherwise a fresh layout is inflated and its holder is stored as the tag.
            if (view == null || !(view.getTag() instanceof SectionHolder)) {
                view = this.inflater.inflate(R.layout.category_view_section, null);
                SectionHolder newSectionHolder = new SectionHolder();
                newSectionHolder.title = (TextView) view.findViewById(R.id.section_title);
                view.setTag(newSectionHolder);
            }
            SectionHolder viewHolder = (SectionHolder) view.getTag();
            String title = (String) row;
            // Titles are shown upper-cased, so Popular becomes POPULAR, and a null title shows as
            // empty text.
            viewHolder.title.setText(title != null ? title.toUpperCase() : "");
            view.setClickable(false);
        } else {
            FeedItem item = (FeedItem) row;
            if (view == null || view.getTag() instanceof SectionHolder) {
                view = this.inflater.inflate(R.layout.category_list_entry_three_lines, null);
                ListEntryHolder newListEntryHolder = new ListEntryHolder();
                newListEntryHolder.image = (ImageView) view.findViewById(R.id.list_entry_image);
                if (newListEntryHolder.image != null) {
                    // Keeps the row at least as wide as a thumbnail even before any image has
                    // loaded.
                    newListEntryHolder.image.setMinimumWidth(this.imageWidth);
                }
                newListEntryHolder.title = (TextView) view.findViewById(R.id.list_entry_title_text);
                newListEntryHolder.description = (TextView) view.findViewById(R.id.list_entry_description_text);
                newListEntryHolder.type = (TextView) view.findViewById(R.id.list_entry_type_text);
                newListEntryHolder.divider = view.findViewById(R.id.entry_divider);
                newListEntryHolder.type.setVisibility(View.VISIBLE);

                view.setTag(newListEntryHolder);
            }
            if (item != null) {
                String popularTitle = view.getContext().getString(R.string.Popular);
                // The share count and its icon appear only in the section whose title equals the
                // localized Popular string. All other rows hide both with GONE, so a recycled row
                // does not keep them from an earlier item.
                if (item.sectionTitle != null
                        && item.sectionTitle.equals(popularTitle)) {
                    view.findViewById(R.id.list_entry_shares).setVisibility(
                            View.VISIBLE);
                    view.findViewById(R.id.category_item_shares_image).setVisibility(
                            View.VISIBLE);

                    ((TextView) view.findViewById(R.id.list_entry_shares)).setText(String
                            .valueOf(item.shareCount));
                } else {
                    view.findViewById(R.id.list_entry_shares).setVisibility(
                            View.GONE);
                    view.findViewById(R.id.category_item_shares_image).setVisibility(
                            View.GONE);
                }

                ListEntryHolder viewHolder = (ListEntryHolder) view.getTag();

                // Remove any pending load of this item's image, and any wait this recycled row
                // still has for its previous item's image:
                this.pendingImages.remove(item.imageUrl);
                this.pendingImages.values().remove(viewHolder);

                /*
                 * Try to load the main image from an URI. Note that Android can
                 * load images straight from a remote URI by itself but we'll handle
                 * cache control by ourselves.
                 */
                String imageUri = item.imageUrl;
                // Any earlier wait on this URI or this holder was dropped above, so only the
                // holder being bound now waits for it. When getValue returns null, the image is
                // left to ThumbnailCache.onBitmapLoaded, which looks the URI up in pendingImages.
                if (imageUri != null) {
                    Bitmap bitmap = (Bitmap) this.imageCache.getValue(imageUri);
                    if (bitmap != null) {
                        viewHolder.image.setImageBitmap(bitmap);
                        viewHolder.image.setVisibility(View.VISIBLE);
                    } else {
                        // Load this image asynchronously and put the holder into a
                        // list of updates pending:
                        this.pendingImages.put(imageUri, viewHolder);
                        // Clearing the bitmap stops a recycled row from showing the previous
                        // item's thumbnail. INVISIBLE rather than GONE keeps the image's space, so
                        // the text does not shift when the image arrives.
                        viewHolder.image.setImageBitmap(null);
                        viewHolder.image.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.image.setVisibility(View.INVISIBLE);
                    viewHolder.image.setImageBitmap(null);
                }

                viewHolder.title.setText(item.title);
                viewHolder.description.setText(item.creator);
                if (viewHolder.type != null) {
                    viewHolder.type.setText(item.nominationSource);
                    // The type line collapses when nominationSource is null or contains only
                    // whitespace.
                    if (item.nominationSource == null || item.nominationSource.trim().isEmpty()) {
                        viewHolder.type.setVisibility(View.GONE);
                    } else {
                        viewHolder.type.setVisibility(View.VISIBLE);
                    }
                }
                // Only the very first row, position 0, has its divider hidden.
                viewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

        }

        return view;
    }

    @Override
    public final int getViewTypeCount() {

        // There are two row types, 0 for a section header and 1 for a feed entry, as
        // getItemViewType returns them.
        return 2;
    }

    @Override
    public final boolean isEnabled(final int position) {

        // Section title positions are disabled, so the list view does not deliver taps on headers
        // as item clicks.
        return !this.sectionPositions.contains(position);
    }

    public final void release() {

        // CategoryActivity calls this from onDestroy. Because items is the list passed to the
        // constructor, clearing it empties the caller's list too.
        this.imageCache.release();

        this.items.clear();
        this.sectionPositions.clear();
    }

    public final void initImageCache(final Context context) {

        // The ImageCache is built around this adapter's ThumbnailCache and then handed back to
        // that same ThumbnailCache through init.
        this.imageCache.init(context, new ImageCache(this.imageCache));
    }

    /**
     * Replace the list of entries and (optionally) add new section titles when there are changes in
     * section when browsing through the list.
     */
    public final void setItems(final List<FeedItem> newItems) {

        // Both lists are rebuilt from scratch, so the recorded section positions always match the
        // new items.
        this.items.clear();
        this.sectionPositions.clear();

        // Iterate the entries, adding section titles for the first entry and
        // every
        // time when it changes:
        String section = null;
        int position = 0;
        for (FeedItem item : newItems) {
            // A header is inserted whenever a non-empty sectionTitle differs from the last one
            // seen. For example, titles A, A, B produce [A, item1, item2, B, item3] with
            // sectionPositions [0, 3]. Items with no title stay in the current section and add no
            // header, and a title that comes back after a different one gets a second header.
            if (item.sectionTitle != null && !item.sectionTitle.isEmpty()
                    && !item.sectionTitle.equals(section)) {
                section = item.sectionTitle;
                this.sectionPositions.add(position);
                this.items.add(section);
                position++;
            }
            this.items.add(item);
            position++;
        }
        // The adapter notifies the list view itself here, so callers do not need to.
        this.notifyDataSetChanged();
    }

}// End of class CategoryAdapter

/*
 * Shows a Gallery of images for one feed item. onCreate works out the DETAIL_VIEW_SWITCHER image
 * size and builds the image loader held in cache. onCreateView builds a GalleryAdapter over items
 * and that loader, plus a selection listener that reports to this fragment. setItem starts
 * GalleryLoadTask for a new item, and onStart and onStop init and release the loader. cache stays
 * null until onCreate runs, and the adapter receives whatever cache holds when the view is built.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageLoader;
import com.sonyericsson.androidapp.storefront.imageloader.ImageDimensions;
import com.sonyericsson.androidapp.storefront.imageloader.ImageType;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment showing the gallery for a single item.
 */
public class GalleryFragment extends Fragment {

    Gallery gallery;
    GalleryAdapter adapter;
    FeedItem item;
    ImageLoader cache;
    ProductSelectionListener listener;
    /**
     * Starts as the immutable shared empty list, so it must be replaced rather than added to.
     */
    List items = Collections.emptyList();
    /**
     * The switcher size from ImageDimensions, set in onCreate and passed to GalleryImageCallback.
     */
    private int switcherWidth;
    private int switcherHeight;

    /**
     * Collects the gallery images of the supplied item.
     *
     * @param fragment The gallery fragment
     * @param item The item
     * @return The gallery images
     */
    static List loadGalleryImages(final GalleryFragment fragment,
            final FeedItem item) {
        List list = new ArrayList();
        // The images are the item's promotional image and screenshot URLs that it has, added to a
        // fresh ArrayList, so callers may change the returned list.
        for (String url : new String[] {item.promotionalImageUrl, item.screenshotUrl}) {
            if (url != null) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Reads the items of the supplied item's tab, the item included, from the store database.
     *
     * @param item The item
     * @return The items of its tab, newest first
     */
    final List<FeedItem> fetchOtherProductsDbQuery(final FeedItem item) {
        new StoreFrontDao(getActivity());
        return StoreFrontDao.getItemsForSubcategory(item.subcategory);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup root, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_gallery,
                root, false);
        gallery = (Gallery) view.findViewById(
                R.id.detail_gallery_root_view);
        gallery.setDrawingCacheQuality(
                View.DRAWING_CACHE_QUALITY_LOW);

        // The adapter and the selection listener are rebuilt each time the view is created, and
        // selection events reach this fragment through GallerySelectionListener.
        adapter = new GalleryAdapter(getActivity(), items, cache);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new GallerySelectionListener(this));

        return view;
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The attaching activity must implement ProductSelectionListener; otherwise a new
            // ClassCastException naming the activity is thrown, so a wrong host fails at attach
            // time.
            listener = (ProductSelectionListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ProductSelectionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        // The switcher size depends on the extended density setting; the Pair holds the width
        // first and the height second, both unboxed from Integer.
        String extendedDensity = RecommenderSettings
            .getExtendedDensity(activity);
        Pair<Integer, Integer> dimensions = ImageDimensions.getImageSize(activity,
                ImageType.DETAIL_VIEW_SWITCHER, extendedDensity);
        switcherWidth = dimensions.first;
        switcherHeight = dimensions.second;
        // The loader callback receives this fragment and the size, and its size limit is set
        // each time onCreate runs.
        cache = new GalleryImageCallback(this, switcherWidth, switcherHeight);
        cache.limitSize();
    }

    /**
     * Updates the item and loads the new gallery.
     *
     * @param item The item
     */
    public final void setItem(final FeedItem item) {
        // The item is stored before GalleryLoadTask starts; the task receives only this fragment,
        // not the item.
        this.item = item;
        new GalleryLoadTask(this).execute();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each onStart gives the loader a new ImageCache built around the loader itself, and onStop
        // releases the loader, so the two calls stay paired.
        cache.init(getActivity(), new ImageCache(
                cache));
    }

    @Override
    public final void onStop() {
        super.onStop();
        cache.release();
    }

}

/*
 * The screen the app opens on. It lists every store from the store database as a row with its
 * first tab's first three items, below a header slideshow of headline items: the first item of
 * each store, at most one per page indicator. While a FullCategoriesLoader reads the stores a
 * loading dialog shows; onLoadFinished fills the adapter and posts DismissLoadingRunnable, or, when
 * there are no stores, posts ShowErrorRunnable and shows an error dialog whose button finishes the
 * screen. The fragment transactions are posted because none may run inside onLoadFinished. The
 * headline images are fetched through ImageCacheService by an ImageLoadTask once both the stores
 * and the cache connection are there. A change notified on the categories URI, which the feed
 * update sends, posts ActivityRefreshRunnable to read the stores again.
 */
package com.sonyericsson.androidapp.storefront.activities.launchview;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LoadingDialogFragment;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.bi.TrackedFragmentActivity;
import com.sonyericsson.androidapp.storefront.data.ContentUris;
import com.sonyericsson.androidapp.storefront.database.FullCategoriesLoader;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCache;
import com.sonyericsson.androidapp.storefront.downloadcache.ImageCacheListener;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LaunchActivity extends TrackedFragmentActivity
        implements LoaderManager.LoaderCallbacks<List<Category>>, ImageCacheListener,
        ViewSwitcher.ViewFactory {

    /**
     * The headline items with their loaded images, in the order the slideshow shows them.
     */
    final Map<FeedItem, Bitmap> headlineImages = new LinkedHashMap<FeedItem, Bitmap>();

    final Set<FeedItem> headlineItems = new LinkedHashSet<FeedItem>();

    ImageView[] indicators;

    final Handler handler = new Handler();

    SlideshowRunnable slideshow;

    TextView headlineTitle;

    TextView headlineSubtitle;

    ImageSwitcher imageSwitcher;

    private CategoryAdapter adapter;

    /**
     * Created in onStart and shut down in onStop; the headline images are requested through it.
     */
    private ImageCache imageCache;

    private AlertDialog errorDialog;

    private final ContentChangeObserver contentObserver = new ContentChangeObserver(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.setTheme(StoreFrontApplication.getThemeResId(this));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.launch_view);

        final ListView list = (ListView) this.findViewById(R.id.categoryList);
        final View header = this.getLayoutInflater().inflate(R.layout.launch_header, list, false);
        this.headlineTitle = (TextView) header.findViewById(R.id.headlineTitle);
        this.headlineSubtitle = (TextView) header.findViewById(R.id.headlineSubtitle);
        this.indicators = new ImageView[] {
                (ImageView) header.findViewById(R.id.indicator1),
                (ImageView) header.findViewById(R.id.indicator2),
                (ImageView) header.findViewById(R.id.indicator3),
                (ImageView) header.findViewById(R.id.indicator4),
                (ImageView) header.findViewById(R.id.indicator5)
        };
        this.imageSwitcher = (ImageSwitcher) header.findViewById(R.id.headerImageSwitcher);
        this.imageSwitcher.setFactory(this);
        this.imageSwitcher.setInAnimation(this, R.anim.slide_in_right);
        this.imageSwitcher.setOutAnimation(this, R.anim.slide_out_left);
        final GestureDetector detector = new GestureDetector(this, new GestureListener(this));
        this.imageSwitcher.setOnTouchListener(new TouchListener(this, detector));
        this.slideshow = new SlideshowRunnable(this);

        this.adapter = new CategoryAdapter(this, new ArrayList<Category>(), new View[] { header });
        list.setAdapter(this.adapter);

        LoadingDialogFragment.newInstance().show(
                this.getSupportFragmentManager().beginTransaction(), "loading_dialog");
        this.getContentResolver().registerContentObserver(ContentUris.categoriesUri, true,
                this.contentObserver);
        this.getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.adapter.resetImageCache(this.getApplicationContext());
        this.imageCache = new ImageCache(this);
        this.imageCache.init(this.getApplicationContext());
        this.handler.post(this.slideshow);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.slideshow);
        ImageLoadTask.cancelAll();
        this.imageCache.shutdown();
        this.adapter.clearImageCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    /**
     * Reads the stores again.
     */
    void refresh() {
        this.getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public final Loader<List<Category>> onCreateLoader(final int id, final Bundle bundle) {
        return new FullCategoriesLoader(this);
    }

    @Override
    public final void onLoadFinished(final Loader<List<Category>> loader,
            final List<Category> data) {
        this.adapter.clear();
        this.headlineItems.clear();
        this.headlineImages.clear();
        // Each load shows the error afresh; a later load with stores replaces it.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
        if (data.isEmpty()) {
            this.handler.post(new ShowErrorRunnable(this));
            this.errorDialog = new AlertDialog.Builder(this).setMessage(R.string.NoStoresAvailable)
                    .setNeutralButton(android.R.string.ok, new FinishOnClickListener(this)).show();
            return;
        }
        this.adapter.appendItems(data);
        for (final Category category : data) {
            if (this.headlineItems.size() < this.indicators.length) {
                this.headlineItems.add(category.subcategories.get(0).entries.get(0));
            }
        }
        this.findViewById(R.id.errorMessage).setVisibility(View.GONE);
        this.findViewById(R.id.categoryList).setVisibility(View.VISIBLE);
        this.handler.post(new DismissLoadingRunnable(this));
        this.loadHeadlineImages();
    }

    @Override
    public final void onLoaderReset(final Loader<List<Category>> loader) {
        // The shown stores stay until the next delivery.
    }

    /**
     * Starts the headline image load when the stores and the image cache are both there.
     */
    private void loadHeadlineImages() {
        if (this.imageCache.isConnected() && !this.headlineItems.isEmpty()) {
            final ImageLoadTask task = new ImageLoadTask(this.imageCache,
                    new ImagesReadyCallback(this));
            final FeedItem[] items = this.headlineItems.toArray(new FeedItem[0]);
            // From Honeycomb on, execute runs tasks one at a time, so the PreloadTasks this task
            // waits for would queue behind it until it timed out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
            } else {
                task.execute(items);
            }
        }
    }

    @Override
    public final void onConnected() {
        this.loadHeadlineImages();
    }

    @Override
    public final void onDisconnected() {
        // The next onStart binds a new cache.
    }

    @Override
    public final void onDownloaded(final String url, final String filename) {
        // The ImageLoadTask hears its own downloads.
    }

    @Override
    public final void onFailed(final String url) {
        // The ImageLoadTask hears its own failures.
    }

    @Override
    public final View makeView() {
        final ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}

/*
 * Shows one store category as tabs of subcategories, each tab listing its feed items. onCreate
 * builds the tab controller (presenter), the Facebook status monitor, the CategoryAdapter and a
 * screen on/off receiver. It then passes a bundle holding the category name, taken from the intent
 * URI, to initLoader with itself. onCreateLoader turns that bundle into a CategoryLoader, and
 * onLoadFinished receives the loaded category list. The presenter's selected index, parsed from the
 * URI, picks which subcategory's entries fill the list, and onTabSelected swaps the entries while
 * remembering a scroll position per tab. Any Facebook enable or disable event finishes the
 * activity.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.activities.LicenseDialogFragment;
import com.sonyericsson.androidapp.storefront.activities.categoryview.tabs.TabController;
import com.sonyericsson.androidapp.storefront.activities.categoryview.tabs.TabControllerFactory;
import com.sonyericsson.androidapp.storefront.activities.categoryview.tabs.TabSelectionListener;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.bi.TrackedFragmentActivity;
import com.sonyericsson.androidapp.storefront.database.CategoryLoader;
import com.sonyericsson.androidapp.storefront.facebook.FacebookFactory;
import com.sonyericsson.androidapp.storefront.facebook.impl.FacebookStatusMonitor;
import com.sonyericsson.androidapp.storefront.facebook.impl.StatusListener;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.data.ContentUris;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends TrackedFragmentActivity
        implements LoaderManager.LoaderCallbacks<List<Category>>, TabSelectionListener,
        StatusListener {

    /**
     * adapter, presenter and category are package-private because ItemClickListener reads them
     * directly.
     */
    CategoryAdapter adapter;

    TabController presenter;

    /**
     * Null until onLoadFinished delivers the loaded list, and null again after onDestroy.
     * onTabSelected and ItemClickListener both read it without a null check.
     */
    Category category;

    private Uri dataUri;

    /**
     * Holds the first visible row for each tab index. It is written when a tab is left and
     * read when the tab is shown again, and a tab never visited reads as 0.
     */
    private SparseIntArray scrollPositions;

    private FacebookStatusMonitor facebookSession;

    /**
     * Created here, registered in onCreate and unregistered in onDestroy.
     */
    private ScreenStatusReceiver screenReceiver;

    public CategoryActivity() {

        this.scrollPositions = new SparseIntArray();
        this.screenReceiver = new ScreenStatusReceiver(this);
    }

    /**
     * Takes the second path segment as the category name. For a path of /categories/games/2 the
     * segments are [categories, games, 2], so this returns games. A null URI, a single segment or
     * an empty name all give null.
     */
    private static String getCategoryName(final Uri dataUri) {

        String categoryName = null;

        if (dataUri != null) {
            List<String> segments = dataUri.getPathSegments();
            if (segments.size() > 1) {
                categoryName = segments.get(1);
            }
        }

        if (categoryName == null || categoryName.isEmpty()) {
            categoryName = null;
        }

        return categoryName;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        reloadCategory();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView for it to take effect.
        this.setTheme(StoreFrontApplication.getThemeResId(this));

        super.onCreate(savedInstanceState);

        this.presenter = TabControllerFactory.createController(this);
        this.presenter.attachActivity(this);

        // requestWindowFeature must run before setContentView, which is why this check comes
        // first.
        if (!this.presenter.usesActionBar()) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The monitor is started and this activity is registered as its listener, so onEnabled and
        // onDisabled can finish the screen. onDestroy stops the monitor and removes the listener
        // again.
        this.facebookSession = FacebookFactory.create(this);
        this.facebookSession.start();
        this.facebookSession.addListener(this);

        this.setContentView(R.layout.category_view);
        // Below API level 14 a visible back button is wired to openCategoryList. On later levels,
        // the home item in onOptionsItemSelected does the same job.
        if (Build.VERSION.SDK_INT < 14) {
            Button backbutton = (Button) this.findViewById(R.id.back_button);
            backbutton.setOnClickListener(new BackClickListener(this));
            backbutton.setVisibility(View.VISIBLE);
        }

        // Initialize the list entry adapter:
        this.adapter = new CategoryAdapter(this, new ArrayList<FeedItem>());
        // The image cache is set up here and freed in onDestroy through adapter.release.
        this.adapter.initImageCache(this);

        this.dataUri = this.getIntent().getData();
        // The third path segment picks the first tab to show. For the example above that is 2, and
        // a missing or non-numeric segment gives 0.
        this.presenter.setSelectedIndex(parseTabIndex(this.dataUri));

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        this.registerReceiver(this.screenReceiver, screenFilter);

        // onCreateLoader reads the "category" key back to build the CategoryLoader.
        Bundle data = new Bundle();
        data.putString("category", getCategoryName(this.dataUri));

        this.getSupportLoaderManager().initLoader(0, data, this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.license_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (this.facebookSession != null) {
            this.facebookSession.stop();
            this.facebookSession.removeListener(this);
            this.facebookSession = null;
        }

        // Dropping the category and releasing the adapter clears the list data and the thumbnail
        // cache.
        this.category = null;
        if (this.adapter != null) {
            this.adapter.release();
        }
        this.adapter = null;

        // This matches the registerReceiver call in onCreate.
        this.unregisterReceiver(this.screenReceiver);
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);

        // A new intent reuses this instance. The URI and the selected tab are replaced, and the
        // category is then loaded again through reloadCategory.
        this.dataUri = intent.getData();
        this.presenter.setSelectedIndex(parseTabIndex(this.dataUri));

        this.reloadCategory();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The action-bar home item returns to the category list, the same as the back button
            // used below API 14.
            case android.R.id.home:
                this.openCategoryList();
                result = true;
                break;

            case R.id.license:
                // The license dialog is shown as a LicenseDialogFragment tagged "dialog", using
                // the object returned by getSupportFragmentManager().beginTransaction().
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

                LicenseDialogFragment licenseDialog = LicenseDialogFragment.newInstance();
                licenseDialog.show(ft, "dialog");

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * @param bundle
     *            data
     */
    @Override
    public final Loader<List<Category>> onCreateLoader(final int id, final Bundle bundle) {

        // Reads the name stored by onCreate or reloadCategory. It is null when the URI gave no
        // valid name.
        String categoryName = (String) bundle.get("category");
        return new CategoryLoader(this, categoryName);
    }

    @Override
    public final void onLoadFinished(final Loader<List<Category>> loader,
            final List<Category> data) {

        // The list must hold at least one category, and only the first one is shown.
        this.category = data.get(0);

        this.presenter.updateTabs(this.category);

        // Open the feed list view:
        ListView listView = (ListView) this.findViewById(R.id.item_list);
        // The listener and adapter are attached again on every delivery, so a reload rebinds the
        // same adapter.
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setAdapter(this.adapter);
        // The selected index comes from the URI or from a tab selection. One past the
        // subcategories, as a link may give, falls back to the first tab.
        if (this.presenter.getSelectedIndex() >= this.category.subcategories.size()) {
            this.presenter.setSelectedIndex(0);
        }
        this.adapter.setItems(this.category.subcategories.get(this.presenter
                .getSelectedIndex()).entries);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoaderReset(final Loader<List<Category>> loader) {
        // The shown category stays until the next delivery or onDestroy.
    }

    @Override
    public final void onTabSelected(final int position) {

        ListView listView = (ListView) this.findViewById(R.id.item_list);
        // The first visible row is saved under the index the presenter reports at this point,
        // before the new tab's entries replace the list.
        int oldSelectedIndex = this.presenter.getSelectedIndex();
        this.scrollPositions.put(oldSelectedIndex, listView.getFirstVisiblePosition());

        // Track the view of the selected subcategory
        // The tracking path uses the subcategory's canonical name (extraData), or its tab number
        // when there is none. For example, category games with canonical name top gives
        // /category/games/top, and without one the first tab gives /category/games/0.
        Subcategory subcategory = this.category.subcategories.get(position);
        String categoryName = subcategory.category.name;
        String subcategoryName;
        if (subcategory.extraData != null) {
            subcategoryName = subcategory.extraData;
        } else {
            subcategoryName = String.valueOf(subcategory.tabNumber);
        }
        StringBuilder path = new StringBuilder("/category");
        path.append('/').append(categoryName);
        if (subcategoryName != null && !subcategoryName.isEmpty()) {
            path.append('/').append(subcategoryName);
        }
        EasyTracker.getTracker().trackPageView(path.toString());

        this.adapter.setItems(this.category.subcategories
                .get(position).entries);
        this.adapter.notifyDataSetChanged();
        // Restores the saved row, which is 0 for a tab not shown before.
        listView.setSelection(this.scrollPositions.get(position));
    }

    /**
     * Facebook event callback
     */
    @Override
    public final void onEnabled() {

        // Both Facebook state changes simply close this screen.
        this.finish();
    }

    /**
     * Facebook event callback
     */
    @Override
    public final void onDisabled() {

        this.finish();
    }

    /**
     * Reads the third path segment as an integer. A path that is too short or a non-numeric
     * segment throws inside the try, and the broad catch turns that into 0. A null URI also gives
     * 0.
     */
    private static int parseTabIndex(final Uri categoryUri) {

        int tabIndex = 0;

        if (categoryUri != null) {
            // Get the tab index from the URI:
            List<String> segments = categoryUri.getPathSegments();

            try {
                tabIndex = Integer.parseInt(segments.get(2));
            } catch (Exception exc) {
                tabIndex = 0;
            }
        }
        return tabIndex;
    }

    /**
     * Builds the same bundle as onCreate from the current dataUri and hands it to restartLoader. It
     * runs after a new intent or a configuration change.
     */
    private void reloadCategory() {

        Bundle data = new Bundle();
        data.putString("category", getCategoryName(this.dataUri));

        this.getSupportLoaderManager().restartLoader(0, data, this);
    }

    final void openCategoryList() {

        // Opens the categories directory URI with the OPEN_CONTENT action. REORDER_TO_FRONT brings
        // an existing instance of the handling activity forward instead of stacking a new one.
        Intent intent =
                new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
        intent.setDataAndType(ContentUris.categoriesUri,
                "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.categories");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

}// End of class CategoryActivity

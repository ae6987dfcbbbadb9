/*
 * The details screen of one feed item, opened by OPEN_CONTENT on an item URI with the item in the
 * INTENT_EXTRA_MEDIAITEM extra. It hosts the gallery of the item's tab, the item's details and its
 * Facebook thread. Each resume has the gallery load the tab and select the item; the selection,
 * the first one and each one the user makes, shows that item in the details and social fragments.
 * A new intent replaces the item.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sonyericsson.androidapp.storefront.R;
import com.sonyericsson.androidapp.storefront.application.StoreFrontApplication;
import com.sonyericsson.androidapp.storefront.bi.TrackedFragmentActivity;
import com.sonyericsson.androidapp.storefront.model.FeedItem;

/**
 * Activity showing one item with its gallery and social information.
 */
public class DetailActivity extends TrackedFragmentActivity implements ProductSelectionListener {

    /**
     * The item shown: the intent's, then the one last selected in the gallery.
     */
    FeedItem item;
    private DetailsFragment details;
    private GalleryFragment gallery;
    private SocialFragment social;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The store's theme, as on the other screens; it must be set before super.onCreate.
        setTheme(StoreFrontApplication.getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_view);
        FragmentManager manager = getSupportFragmentManager();
        details = (DetailsFragment) manager.findFragmentById(R.id.detail_details_fragment);
        gallery = (GalleryFragment) manager.findFragmentById(R.id.detail_gallery_fragment);
        social = (SocialFragment) manager.findFragmentById(R.id.detail_social_fragment);
        item = (FeedItem) getIntent().getSerializableExtra("INTENT_EXTRA_MEDIAITEM");
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        item = (FeedItem) intent.getSerializableExtra("INTENT_EXTRA_MEDIAITEM");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The social fragment hid its share on stop; the selection brings it back.
        gallery.setItem(item);
    }

    @Override
    public void onProductSelected(final FeedItem selected) {
        item = selected;
        details.showItem(selected);
        social.setItem(selected);
    }

    /**
     * Shows the clicked item.
     *
     * @param clicked The item
     */
    void onItemClicked(final FeedItem clicked) {
        onProductSelected(clicked);
    }
}

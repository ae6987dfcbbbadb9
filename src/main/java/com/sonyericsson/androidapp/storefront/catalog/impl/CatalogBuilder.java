/*
 * Turns the categories read from the StoreFrontDao into an EntryCache that holds one StoreLink per
 * category, keyed by category name. For each category, buildCatalog picks one subcategory for the
 * widget and has buildItems turn its feed entries into ActionInfos, which an ItemList wraps inside
 * the StoreLink. Every intent, for a category or for an item, uses the OPEN_STOREFRONT action with
 * a typed content URI. The real destination travels as the INTENT_EXTRA parcelable, which
 * ProxyActivity.openTargetScreen later unpacks and launches. Only the DAO is kept, so each build
 * reads it again and makes every intent anew.
 */
package com.sonyericsson.androidapp.storefront.catalog.impl;

import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.FeedItem;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.model.store.ActionInfo;
import com.sonyericsson.androidapp.storefront.model.store.EntryCache;
import com.sonyericsson.androidapp.storefront.model.store.ItemList;
import com.sonyericsson.androidapp.storefront.model.store.StoreLink;
import com.sonyericsson.androidapp.storefront.data.ContentUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog builder.
 * 
 */
public final class CatalogBuilder {

    /** The store front database. */
    private StoreFrontDao mDao;

    /**
     * Instantiates a new catalog builder.
     * 
     * @param dao The store front database
     */
    public CatalogBuilder(final StoreFrontDao dao) {
        mDao = dao;
    }

    /**
     * Builds the catalog.
     * 
     * @return The entry cache
     */
    public EntryCache buildCatalog() {
        Map<String, StoreLink> entries = new HashMap<String, StoreLink>();
        List<Category> categories = mDao.getFullCategories();
        for (Category category : categories) {
            String key = category.name;
            // widgetFeed is a one-based position, so 1 picks subcategories.get(0); a value of 0 or
            // one above the list size makes get throw and the whole build fails.
            Subcategory subcategory = category.subcategories.get(category.widgetFeed - 1);
            List<ActionInfo> actionInfos = buildItems(category, subcategory, subcategory.entries);
            ItemList itemList = new ItemList(actionInfos);
            itemList.setRandomOrder(category.randomiseWidget);
            // The widget name is passed only when showWidgetName is set; otherwise the StoreLink
            // gets null in its place.
            StoreLink storeLink = new StoreLink(category.name, category.widgetTitle,
                    category.showWidgetName ? category.widgetName : null, category.widgetLogo,
                    itemList);
            // This outer intent is what the widget fires; its category type sends ProxyActivity
            // down its category branch.
            Intent actionIntent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_STOREFRONT");

            // The current millis becomes the last path segment, e.g. a category named music gives
            // categoriesUri/music/<millis>, so the URI differs between builds.
            long timestamp = System.currentTimeMillis();
            Uri mimeUri = Uri.parse(ContentUris.categoriesUri + "/" + category.name + "/"
                    + timestamp);
            actionIntent.setDataAndType(mimeUri,
                    "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category");

            // Only STORE and CUSTOM add an INTENT_EXTRA; for any other action the link has none,
            // and ProxyActivity then opens its default categories list.
            switch (category.widgetClickAction) {
                case STORE:
                    /* Opens main activity with the selected category. */
                    Intent intent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");
                    // The clock is read again, so this inner URI can end in a later millisecond
                    // than the outer one.
                    timestamp = System.currentTimeMillis();
                    mimeUri = Uri.parse(ContentUris.categoriesUri + "/" + category.name + "/"
                            + timestamp);
                    intent.setDataAndType(mimeUri,
                            "vnd.android.cursor.dir/vnd.com.sonyericsson.androidapp.storefront.category");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    actionIntent.putExtra("INTENT_EXTRA", intent);
                    break;
                case CUSTOM:
                    /* Launches the custom external application. */
                    Intent customIntent = new Intent(category.widgetIntent);
                    // widgetIntent supplies the action and widgetData is parsed into the data URI
                    // of the launched application.
                    customIntent.setData(Uri.parse(category.widgetData));
                    customIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // category_name is added for CUSTOM only, not for STORE.
                    actionIntent.putExtra("category_name", category.name);
                    actionIntent.putExtra("INTENT_EXTRA", customIntent);
                    break;
                default:
                    /* Does nothing. */
                    break;
            }

            storeLink.setIntent(actionIntent);
            // A later category with the same name replaces the earlier link, because put
            // overwrites the key.
            entries.put(key, storeLink);
        }
        EntryCache catalog = new EntryCache(entries);
        return catalog;
    }

    /**
     * Builds the items.
     * 
     * @param category The parent category
     * @param subcategory The parent subcategory
     * @param entries The feed entries
     * 
     * @return The corresponding action info models
     */
    private static List<ActionInfo> buildItems(final Category category,
            final Subcategory subcategory, final List<FeedItem> entries) {

        // Results keep the order of entries; an empty entry list gives an empty list.
        List<ActionInfo> actionInfos = new ArrayList<ActionInfo>();
        for (FeedItem mediaItem : entries) {
            ActionInfo actionInfo = new ActionInfo(mediaItem.title, mediaItem.imageUrl);
            Intent actionIntent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_STOREFRONT");

            long timestamp = System.currentTimeMillis();
            // Item URIs follow itemsUri/<item id>/<millis> and carry the single-item type, which
            // sends ProxyActivity down its item branch.
            Uri mimeUri = Uri.parse(ContentUris.itemsUri + "/" + mediaItem.id + "/" + timestamp);
            actionIntent.setDataAndType(mimeUri,
                    "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");

            // Value 1 launches an external application and 2 opens the store's content screen; any
            // other value leaves the item intent without INTENT_EXTRA.
            switch (category.itemClickAction) {
                case 1:
                    /* Setup intent for easy tracker. */
                    actionIntent.putExtra("category_name", category.name);
                    // These three extras are what ProxyActivity passes to trackWidgetView; the
                    // item's creator field travels under item_description.
                    actionIntent.putExtra("item_title", mediaItem.title);
                    actionIntent.putExtra("item_description", mediaItem.creator);

                    /* Launches the external application. */
                    Intent newIntent = new Intent(subcategory.intent);
                    // The subcategory's intent string is the action for every item in it, and each
                    // item's link is the data URI.
                    newIntent.setData(Uri.parse(mediaItem.link));
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    actionIntent.putExtra("INTENT_EXTRA", newIntent);
                    break;
                case 2:
                    /* Opens main activity with the selected item. */
                    Intent intent = new Intent("com.sonyericsson.androidapp.storefront.OPEN_CONTENT");

                    timestamp = System.currentTimeMillis();
                    mimeUri = Uri.parse(ContentUris.itemsUri + "/" + mediaItem.id + "/" + timestamp);
                    intent.setDataAndType(mimeUri,
                            "vnd.android.cursor.item/vnd.com.sonyericsson.androidapp.storefront.item");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The whole FeedItem is attached so the opened screen receives the item itself
                    // and not just its id.
                    intent.putExtra("INTENT_EXTRA_MEDIAITEM", mediaItem);

                    actionIntent.putExtra("INTENT_EXTRA", intent);
                    break;
                default:
                    /* Does nothing. */
                    break;
            }

            actionInfo.setIntent(actionIntent);
            actionInfos.add(actionInfo);
        }
        return actionInfos;
    }
}

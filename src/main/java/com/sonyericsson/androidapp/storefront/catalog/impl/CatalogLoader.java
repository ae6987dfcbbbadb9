/*
 * Owns one CatalogBuilder for the given DAO and asks it for a fresh catalog on every getCatalog
 * call; nothing is cached here, so each call rereads the data and makes new timestamped intents.
 */
package com.sonyericsson.androidapp.storefront.catalog.impl;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.model.store.EntryCache;

/**
 * The catalog loader.
 * 
 */
public final class CatalogLoader {

    /** The builder. */
    private CatalogBuilder builder;

    /**
     * Instantiates a new catalog loader.
     * 
     * @param dao The store front database
     */
    public CatalogLoader(final StoreFrontDao dao) {
        builder = new CatalogBuilder(dao);
    }

    /**
     * Gets the catalog.
     * 
     * @return The entry cache
     */
    public EntryCache getCatalog() {
        return builder.buildCatalog();
    }
}

/*
 * Builds the catalog stack for a context: a StoreFrontDao feeds a CatalogLoader, and a
 * CatalogAdapter wraps that loader and is returned as the CatalogSource.
 */
package com.sonyericsson.androidapp.storefront.catalog;

import android.content.Context;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.catalog.impl.CatalogAdapter;
import com.sonyericsson.androidapp.storefront.catalog.impl.CatalogLoader;

/**
 * A factory for creating {@link CatalogSource} objects.
 */
public final class CatalogFactory {

    /**
     * Creates a new {@code CatalogSource} object.
     *
     * @param ctx the context
     *
     * @return the catalog source
     */
    public static CatalogSource createCatalog(final Context ctx) {
        // Every call makes a new DAO, loader and adapter, so sources returned by separate calls
        // share nothing.
        StoreFrontDao dao = new StoreFrontDao(ctx);
        return new CatalogAdapter(new CatalogLoader(dao));
    }
}

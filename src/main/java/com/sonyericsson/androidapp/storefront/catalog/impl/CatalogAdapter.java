/*
 * Lets a CatalogLoader serve as a CatalogSource; getCatalog hands back the loader's EntryCache as
 * the DataSource unchanged, which compiles only because EntryCache is assignable to DataSource.
 */
package com.sonyericsson.androidapp.storefront.catalog.impl;

import com.sonyericsson.androidapp.storefront.catalog.CatalogSource;
import com.sonyericsson.androidapp.storefront.model.DataSource;

/**
 * Adapter that exposes the catalog loader as a {@link CatalogSource}.
 */
public final class CatalogAdapter implements CatalogSource {

    /** The target loader to be used. */
    private CatalogLoader loader;

    /**
     * Instantiates a new catalog adapter.
     * 
     * @param loader The loader
     */
    public CatalogAdapter(final CatalogLoader loader) {
        this.loader = loader;
    }

    @Override
    public DataSource getCatalog() {
        return loader.getCatalog();
    }
}

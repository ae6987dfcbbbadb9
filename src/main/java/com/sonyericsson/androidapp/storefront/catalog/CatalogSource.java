package com.sonyericsson.androidapp.storefront.catalog;

import com.sonyericsson.androidapp.storefront.model.DataSource;

/**
 * Interface definition for a data source for the catalog.
 */
public interface CatalogSource {

    /**
     * Retrieves the catalog of the application. Category entries,
     * store links, etc.
     * @return the catalog of store items.
     */
    DataSource getCatalog();
}

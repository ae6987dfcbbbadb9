/*
 * Loads every store (category) saved in the store database, with its own columns only, for the
 * widget's store picker.
 */
package com.sonyericsson.androidapp.storefront.database;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.sonyericsson.androidapp.storefront.model.Category;

import java.util.List;

public final class StoreListLoader extends AsyncTaskLoader<List<Category>> {

    public StoreListLoader(final Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Category> loadInBackground() {
        new StoreFrontDao(getContext());
        return StoreFrontDao.getAllCategories();
    }
}

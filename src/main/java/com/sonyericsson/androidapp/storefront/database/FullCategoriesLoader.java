/*
 * Loads every store (category) saved in the store database with its tabs and their items, for the
 * launch screen. Stores without items are left out; the list is empty when there are none.
 */
package com.sonyericsson.androidapp.storefront.database;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.sonyericsson.androidapp.storefront.model.Category;

import java.util.List;

public final class FullCategoriesLoader extends AsyncTaskLoader<List<Category>> {

    public FullCategoriesLoader(final Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Category> loadInBackground() {
        new StoreFrontDao(getContext());
        return StoreFrontDao.getFullCategories();
    }
}

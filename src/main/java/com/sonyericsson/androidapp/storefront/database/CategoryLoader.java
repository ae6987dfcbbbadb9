/*
 * Loads one store (category) by name with its tabs and their items. The result is a list that
 * holds the store, or is empty when no store of that name has items.
 */
package com.sonyericsson.androidapp.storefront.database;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.sonyericsson.androidapp.storefront.model.Category;

import java.util.ArrayList;
import java.util.List;

public final class CategoryLoader extends AsyncTaskLoader<List<Category>> {

    private final String name;

    public CategoryLoader(final Context context, final String name) {
        super(context);
        this.name = name;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Category> loadInBackground() {
        new StoreFrontDao(getContext());
        List<Category> result = new ArrayList<Category>();
        Category category = StoreFrontDao.findCategoryByName(name);
        if (category != null) {
            result.add(category);
        }
        return result;
    }
}

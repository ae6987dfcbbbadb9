/*
 * Sends back-button clicks to CategoryActivity.openCategoryList. CategoryActivity attaches this
 * listener only below API level 14.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final CategoryActivity activity;

    BackClickListener(final CategoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(final View arg0) {

        this.activity.openCategoryList();
    }

}// End of class BackClickListener

/*
 * Turns touches on the three custom tab views into zero-based indices by view id. It notifies the
 * owner's listener first and then moves the highlight through setSelectedIndex.
 */
package com.sonyericsson.androidapp.storefront.activities.categoryview.tabs;

import android.view.MotionEvent;
import android.view.View;

import com.sonyericsson.androidapp.storefront.R;

final class TabTouchListener implements View.OnTouchListener {
    final ViewTabController owner;

    TabTouchListener(ViewTabController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A view whose selected state is set consumes the touch without a callback.
        if (view.isSelected()) {
            return true;
        }
        if (view.getId() == R.id.tab_1) {
            owner.listener.onTabSelected(0);
            owner.setSelectedIndex(0);
        } else if (view.getId() == R.id.tab_2) {
            owner.listener.onTabSelected(1);
            owner.setSelectedIndex(1);
        } else if (view.getId() == R.id.tab_3) {
            owner.listener.onTabSelected(2);
            owner.setSelectedIndex(2);
        }
        // The touch is consumed even when the view id matches none of the three tabs.
        return true;
    }

}

/*
 * Remembers findViewById results in two-level HashMaps, one keyed by activity and one keyed by
 * parent view, each mapping an id to the found view. A hit returns the stored view without
 * searching. A miss searches the hierarchy and stores the result only when it is non-null, so
 * absent views are searched for again on the next call. Stored views are never removed or
 * rechecked, so a view later replaced in the hierarchy keeps being returned.
 */
package com.sonyericsson.androidapp.storefront.activities.detailview;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class ViewCache {
    /**
     * Outer keys are parent views or activities; inner keys are the ids, autoboxed to Integer.
     */
    private Map viewsByParent = new HashMap();
    private Map viewsByActivity = new HashMap();

    /**
     * Finds a view on the supplied activity using cached views when possible.
     *
     * @param parentActivity The parent activity
     * @param id The ID of the view
     * @return The view, or null if not found
     */
    public final View findView(final Activity parentActivity,
            final int id) {
        // Stores the view on a miss by default.
        return findView(parentActivity, id, true);
    }

    /**
     * Finds a view on the supplied activity using cached views when possible.
     *
     * @param parentActivity The parent activity
     * @param id The ID of the view
     * @param cacheMiss Whether or not to cache a view found on a cache miss
     * @return The view, or null if not found
     */
    public final View findView(final Activity parentActivity,
            final int id, boolean cacheMiss) {
        View view;
        // With cacheMiss false a miss is not stored, but a view cached earlier under the same id
        // is still returned.
        if (viewsByActivity.containsKey(parentActivity)) {
            Map actualMap = (Map)
                    viewsByActivity.get(parentActivity);
            if (actualMap.containsKey(id)) {
                view = (View) actualMap.get(id);
            } else {
                view = parentActivity.findViewById(id);
                if (cacheMiss && view != null) {
                    actualMap.put(id, view);
                }
            }
        } else {
            // An activity's inner map is created only when its first view is stored.
            view = parentActivity.findViewById(id);
            if (cacheMiss && view != null) {
                HashMap map = new HashMap();
                map.put(id, view);
                viewsByActivity.put(parentActivity, map);
            }
        }
        return view;
    }

    /**
     * Gets the view for a child of a particular parent view with some help
     * caching the values.
     *
     * @param parentView The parent view
     * @param id The ID of the child
     * @return The view, or null if not found
     */
    public final View findChildView(final View parentView, final int id) {
        View view;
        // The same two-level lookup, keyed by parent view, and it always stores non-null results.
        if (viewsByParent.containsKey(parentView)) {
            Map actualMap = (Map) viewsByParent.get(parentView);
            if (actualMap.containsKey(id)) {
                view = (View) actualMap.get(id);
            } else {
                view = parentView.findViewById(id);
                if (view != null) {
                    actualMap.put(id, view);
                }
            }
        } else {
            view = parentView.findViewById(id);
            if (view != null) {
                HashMap map = new HashMap();
                map.put(id, view);
                viewsByParent.put(parentView, map);
            }
        }
        return view;
    }
}

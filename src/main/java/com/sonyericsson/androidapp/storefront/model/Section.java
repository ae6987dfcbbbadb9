/*
 * Groups an optional header with a growing list of items. The list starts empty, items are
 * appended in call order, and hasHeader and hasItems let callers skip empty parts when showing the
 * section.
 */
package com.sonyericsson.androidapp.storefront.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one category of items.
 */
public final class Section {
    /**
     * Category header.
     */
    private CategoryInfo header;

    /**
     * Category items.
     */
    private List items = new ArrayList();


    /**
     * Gets the header.
     *
     * @return a <code>CategoryInfo</code> object
     */
    public CategoryInfo getHeader() {
        return header;
    }

    /**
     * Sets the header.
     *
     * @param h a <code>CategoryInfo</code> object
     */
    public void setHeader(final CategoryInfo h) {
        header = h;
    }

    /**
     * Adds one or more item objects to the category.
     *
     * @param l A <code>List</code> of <code>FeedItem</code> objects
     */
    public void addItems(final List l) {
        // Appends in the given order without removing duplicates; a null list throws.
        items.addAll(l);
    }

    /**
     * Category's items.
     *
     * @return A <code>List</code> of <code>FeedItem</code> objects
     */
    public List getItems() {
        // Returns the live list rather than a copy, so changes made through it alter this section.
        return items;
    }

    /**
     * Checks whether the section contains a header object.
     *
     * @return <code>true</code> if a header is present
     */
    public boolean hasHeader() {
        return header != null;
    }

    /**
     * Checks whether the section contains item objects.
     *
     * @return <code>true</code> if items are present
     */
    public boolean hasItems() {
        return items.size() > 0;
    }
}

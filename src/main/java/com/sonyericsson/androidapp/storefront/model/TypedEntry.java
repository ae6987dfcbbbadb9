/*
 * Holds a string key, value and type set through plain setters. No validation or defaults are
 * applied, so each field is null until set, and any string, including null, is accepted and
 * returned unchanged.
 */
package com.sonyericsson.androidapp.storefront.model;

/**
 * A key-value pair with a type.
 */
public final class TypedEntry {
    /**
     * This is the entity's key.
     */
    private String key;
    /**
     * This is the entity's value.
     */
    private String value;
    /**
     * The type of the entry.
     */
    private String type;

    /**
     * Returns the key.
     *
     * @return A <code>String</code>.
     */
    public String getKey() {
        return key;
    }

    /**
     * The key.
     *
     * @param k A <code>String</code>.
     */
    public void setKey(final String k) {
        key = k;
    }

    /**
     * Returns the value.
     *
     * @return A <code>String</code>.
     */
    public String getValue() {
        return value;
    }

    /**
     * The value.
     *
     * @param v A <code>String</code>.
     */
    public void setValue(final String v) {
        value = v;
    }

    /**
     * Returns the type.
     *
     * @return A <code>String</code>.
     */
    public String getType() {
        return type;
    }

    /**
     * The type.
     *
     * @param t A <code>String</code>.
     */
    public void setType(final String t) {
        type = t;
    }
}

/*
 * Key-value cache whose misses trigger the subclass's loadValue. getValue returns null on a miss,
 * and the subclass is expected to fill the value in later through putValue. Values live in an
 * LruMap built with this instance.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import java.util.Map;

/**
 * Base class for caching objects with a key Value pair. Implements basic getter and setter methods
 * and a callback for loading values for keys.
 * <p>
 * 
 * @see ImageLoader
 */
public abstract class AbstractValueCache {

    /**
     * A map used to store values by an arbitrary key.
     */
    private final Map values;

    int maxSize = -1;

    /**
     * Creates the map holding the cached values.
     */
    public AbstractValueCache() {
        values = new LruMap(this);
    }

    /**
     * An abstract method implemented by subclass to load values for keys on demand. You should
     * call putValue to put the new values in cache after they have been loaded.
     * <p>
     * 
     * @param key
     */
    public abstract void loadValue(Object key);

    /**
     * A thin wrapper around the map's put-method. Allows setting values visible to this base
     * instance. Null keys and values are ignored.
     * <p>
     * 
     * @param key
     * @param value
     */
    public final void putValue(Object key, Object value) {
        // Dropping nulls means a failed load leaves the key absent, so the next getValue calls
        // loadValue again.
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    /**
     * Returns a Value for a key. If a null value is returned, loadValue has been called for the
     * key. Result is likely to be available soon then.
     * <p>
     * 
     * @param key
     * @return an object or null
     */
    public final Object getValue(Object key) {
        // Every miss calls loadValue, so repeated getValue calls before a value arrives can start
        // repeated loads for the same key.
        Object ret = values.get(key);
        if (ret == null) {
            loadValue(key);
        }
        return ret;
    }

    /**
     * Limits the cache to 5 values.
     */
    public final void limitSize() {
        maxSize = 5;

    }

    /**
     * Clears cached values.
     */
    public final void clearValues() {
        // Once cleared, each key is reloaded on its next getValue.
        values.clear();
    }
}

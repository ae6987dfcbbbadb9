/*
 * Bounds a map by its cache's maxSize, evicting the least recently accessed entry whenever an
 * insertion pushes the size over that limit.
 */
package com.sonyericsson.androidapp.storefront.downloadcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap implementation ensuring that the cache does not grow endlessly.
 * 
 * Will use the AbstractValueCache.maxSize as the size. Uses LinkedHashMap's LRU functionality.
 */
final class LruMap extends LinkedHashMap {
    /**
     * Reference to cache, used in removeEldestEntry.
     */
    final AbstractValueCache cache;
    /**
     * @param invoker the cache whose limit bounds the size of this map
     */
    LruMap(final AbstractValueCache invoker) {
        // Passing true for accessOrder makes get and put move an entry to the end, so the head is
        // the least recently used entry; with a limit of 2, put a, put b, get a, put c evicts b.
        super(16, 0.75f, true);
        this.cache = invoker;
    }
    /**
     * Removes the eldest entry once the map holds more entries than the cache limit.
     * A limit of -1 means the map is unbounded.
     */
    @Override
    protected final boolean removeEldestEntry(final Map.Entry eldest) {
        return  cache.maxSize != -1 && this.size() > cache.maxSize;
    }
}

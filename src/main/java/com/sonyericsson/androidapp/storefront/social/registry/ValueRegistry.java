/*
 * Keeps two process-wide static maps keyed by name, one for Section objects and one for int
 * values, with no synchronization. remove and contains act only on the Section map, so int entries
 * are never removed.
 */
package com.sonyericsson.androidapp.storefront.social.registry;

import com.sonyericsson.androidapp.storefront.model.Section;

import java.util.HashMap;
import java.util.Map;

public final class ValueRegistry {

    private static final Map objectMap = new HashMap();
    private static final Map intMap = new HashMap();

    public static Section getObject(String name) {
        return (Section) objectMap.get(name);
    }

    public static void putInt(String name, int value) {
        intMap.put(name, value);
    }

    public static void putObject(String name, Section section) {
        objectMap.put(name, section);
    }

    public static void remove(String name) {
        objectMap.remove(name);
    }

    public static boolean contains(String name) {
        return objectMap.containsKey(name);
    }

    public static int getInt(String name) {
        // An absent name reads as 0, so a stored 0 and a missing entry look the same; the cast
        // unboxes the Integer that putInt autoboxed.
        return intMap.containsKey(name) ? (Integer) intMap.get(name) : 0;
    }
}

// Stand-in for the host IDE platform's map of keys to collections of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {
    private final Map<K, List<V>> myMap = new HashMap<>();

    public void putValue(K key, V value) {
        myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public void removeValue(K key, V value) {
        List<V> values = myMap.get(key);
        if (values != null && values.remove(value) && values.isEmpty()) myMap.remove(key);
    }

    /** The key's values; empty when none. */
    public Collection<V> get(K key) {
        List<V> values = myMap.get(key);
        return values == null ? new ArrayList<>() : values;
    }
}

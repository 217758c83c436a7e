// Stand-in for the host IDE platform's many-to-many map, read from either side.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BidirectionalMultiMap<K, V> {
    private final Map<K, Set<V>> myValues = new HashMap<>();
    private final Map<V, Set<K>> myKeys = new HashMap<>();

    public void put(K key, V value) {
        myValues.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
        myKeys.computeIfAbsent(value, v -> new LinkedHashSet<>()).add(key);
    }

    public Set<K> getKeys() {
        return myValues.keySet();
    }

    /** The value's keys; empty when none. */
    public Set<K> getKeys(V value) {
        Set<K> keys = myKeys.get(value);
        return keys == null ? new HashSet<>() : keys;
    }

    /** The key's values; empty when none. */
    public Set<V> getValues(K key) {
        Set<V> values = myValues.get(key);
        return values == null ? new HashSet<>() : values;
    }

    public void removeKey(K key) {
        Set<V> values = myValues.remove(key);
        if (values == null) return;
        for (V value : values) {
            Set<K> keys = myKeys.get(value);
            keys.remove(key);
            if (keys.isEmpty()) myKeys.remove(value);
        }
    }
}

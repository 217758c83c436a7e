// Stand-in for the host IDE platform's map that also finds the keys of a value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
    private final Map<V, List<K>> myKeys = new HashMap<>();

    @Override
    public V put(K key, V value) {
        V old = remove(key);
        super.put(key, value);
        myKeys.computeIfAbsent(value, v -> new ArrayList<>()).add(key);
        return old;
    }

    @Override
    public V remove(Object key) {
        V old = super.remove(key);
        if (old != null) {
            List<K> keys = myKeys.get(old);
            keys.remove(key);
            if (keys.isEmpty()) myKeys.remove(old);
        }
        return old;
    }

    /** The keys mapped to the value, or null when none. */
    public List<K> getKeysByValue(V value) {
        return myKeys.get(value);
    }
}

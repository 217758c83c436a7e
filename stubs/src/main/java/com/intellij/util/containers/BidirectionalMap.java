// Stand-in for the host IDE platform's map that also finds keys by value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
    /** The keys mapped to the value, or null when there are none. */
    public List<K> getKeysByValue(V value) {
        List<K> keys = new ArrayList<>();
        forEach((k, v) -> {
            if (v.equals(value)) keys.add(k);
        });
        return keys.isEmpty() ? null : keys;
    }
}

// Stand-in for the host IDE platform's map that creates the value of a key it does not hold yet.
package com.intellij.util.containers;

public abstract class FactoryMap<K, V> extends java.util.HashMap<K, V> {
    protected abstract V create(K key);

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        if (!containsKey(key)) put((K) key, create((K) key));
        return super.get(key);
    }
}

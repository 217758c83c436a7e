// Stand-in for the host IDE platform's computation of a cached value with its dependencies.
package com.intellij.psi.util;

import java.util.ArrayList;
import java.util.List;

public interface CachedValueProvider<T> {
    Result<T> compute();

    class Result<T> {
        private final T myValue;
        private final Object[] myDependencyItems;

        /** Null dependencies are dropped; arrays among them are taken apart into their items. */
        public Result(T value, Object... dependencyItems) {
            myValue = value;
            List<Object> items = new ArrayList<>();
            flatten(dependencyItems, items);
            myDependencyItems = items.toArray();
        }

        private static void flatten(Object[] dependencyItems, List<Object> items) {
            if (dependencyItems == null) return;
            for (Object item : dependencyItems) {
                if (item instanceof Object[]) flatten((Object[]) item, items);
                else if (item != null) items.add(item);
            }
        }

        public T getValue() {
            return myValue;
        }

        public Object[] getDependencyItems() {
            return myDependencyItems;
        }
    }
}

// Stand-in for the host IDE platform's collection helpers.
package com.intellij.util.containers;

import java.util.Collection;
import java.util.Collections;

public class ContainerUtil {
    public static <T> T[] toArray(Collection<? extends T> collection, T[] array) {
        return collection.toArray(array);
    }

    @SafeVarargs
    public static <T> void addAll(Collection<? super T> collection, T... elements) {
        Collections.addAll(collection, elements);
    }

    /** The collection's first item, or the default when it is empty. */
    public static <T> T getFirstItem(Collection<T> items, T defaultResult) {
        return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
    }
}

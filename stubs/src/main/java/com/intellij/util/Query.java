// Stand-in for the host IDE platform's result of a search, run when asked.
package com.intellij.util;

import java.util.function.Supplier;

public class Query<T> {
    private final Supplier<T> myFirst;

    public Query(Supplier<T> first) {
        myFirst = first;
    }

    /** The first result, or null when there is none. */
    public T findFirst() {
        return myFirst.get();
    }
}

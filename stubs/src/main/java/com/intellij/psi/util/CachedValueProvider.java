// Stand-in for the host IDE platform's computation of a cached value with its dependencies.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
    Result<T> compute();

    /** A value; its dependencies are not kept, as the stand-in's cached values are computed once. */
    class Result<T> {
        private final T myValue;

        public Result(T value, Object... dependencyItems) {
            myValue = value;
        }

        public T getValue() {
            return myValue;
        }
    }
}

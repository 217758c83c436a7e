// Stand-in for the host IDE platform's cached value.
package com.intellij.psi.util;

public interface CachedValue<T> {
    T getValue();
}

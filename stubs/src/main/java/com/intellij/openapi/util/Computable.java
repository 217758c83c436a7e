// Stand-in for the host IDE platform's computation that gives a value.
package com.intellij.openapi.util;

public interface Computable<T> {
    T compute();
}

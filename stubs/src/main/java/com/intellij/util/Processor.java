// Stand-in for the host IDE platform's callback over values; false stops the walk.
package com.intellij.util;

public interface Processor<T> {
    boolean process(T t);
}

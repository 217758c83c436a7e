// Stand-in for the host IDE platform's holder of one value.
package com.intellij.openapi.util;

public class Ref<T> {
    private T myValue;

    public static <T> Ref<T> create(T value) {
        Ref<T> ref = new Ref<>();
        ref.myValue = value;
        return ref;
    }

    public T get() {
        return myValue;
    }

    public void set(T value) {
        myValue = value;
    }
}

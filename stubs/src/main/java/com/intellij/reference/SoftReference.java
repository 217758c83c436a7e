// Stand-in for the host IDE platform's soft reference.
package com.intellij.reference;

public class SoftReference<T> extends java.lang.ref.SoftReference<T> {
    public SoftReference(T referent) {
        super(referent);
    }
}

// Stand-in for the host IDE platform's tree of disposables: disposing a parent disposes its children first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Disposer {
    private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();

    private Disposer() {
    }

    /** The child is disposed when the parent is. */
    public static synchronized void register(Disposable parent, Disposable child) {
        ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }

    /** Disposes the children, last registered first, then the disposable itself. */
    public static void dispose(Disposable disposable) {
        List<Disposable> children;
        synchronized (Disposer.class) {
            children = ourChildren.remove(disposable);
        }
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
        }
        disposable.dispose();
    }
}

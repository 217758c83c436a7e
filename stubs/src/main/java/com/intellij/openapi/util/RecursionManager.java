// Stand-in for the host IDE platform's guard against a computation asking for itself.
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public class RecursionManager {
    private static final ThreadLocal<Set<Object>> ourInProgress = ThreadLocal.withInitial(HashSet::new);

    /** The computation's result; null when a computation for the same key is already running on this thread. */
    public static <T> T doPreventingRecursion(Object key, boolean memoize, Computable<T> computation) {
        if (!ourInProgress.get().add(key)) return null;
        try {
            return computation.compute();
        } finally {
            ourInProgress.get().remove(key);
        }
    }
}

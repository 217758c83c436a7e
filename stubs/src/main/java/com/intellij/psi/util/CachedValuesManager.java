// Stand-in for the host IDE platform's factory of cached values: each value is computed once, on
// its first read.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;

public class CachedValuesManager {
    private static final CachedValuesManager INSTANCE = new CachedValuesManager();

    public static CachedValuesManager getManager(Project project) {
        return INSTANCE;
    }

    public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
        return createCachedValue(provider, true);
    }

    public <T> CachedValue<T> createCachedValue(final CachedValueProvider<T> provider, boolean trackValue) {
        return new CachedValue<T>() {
            private CachedValueProvider.Result<T> myResult;

            @Override
            public T getValue() {
                // Computed once; the platform recomputes when dependencies change.
                if (myResult == null) myResult = provider.compute();
                return myResult.getValue();
            }
        };
    }
}

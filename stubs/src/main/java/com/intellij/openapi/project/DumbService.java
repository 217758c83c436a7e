// Stand-in for the host IDE platform's indexing mode of a project; the stand-in's indexes are always ready.
package com.intellij.openapi.project;

public class DumbService {
    private static final DumbService INSTANCE = new DumbService();

    public static DumbService getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Always false, unlike the platform, which is true while indexing.
     */
    public boolean isDumb() {
        return false;
    }
}

// Stand-in for the host IDE platform's map of external resource URLs to local files; the stand-in
// host maps none.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;

public class ExternalResourceManager {
    private static final ExternalResourceManager INSTANCE = new ExternalResourceManagerImpl();

    public static ExternalResourceManager getInstance() {
        return INSTANCE;
    }

    /** The local location registered for the URL, or the URL itself when there is none. */
    public String getResourceLocation(String url, Project project) {
        return url;
    }
}

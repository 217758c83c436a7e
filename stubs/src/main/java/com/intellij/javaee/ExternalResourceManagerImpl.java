// Stand-in for the host IDE platform's map of external resource URLs to local files; the stand-in
// host maps none.
package com.intellij.javaee;

import com.intellij.util.ArrayUtil;

public class ExternalResourceManagerImpl extends ExternalResourceManager {
    public static ExternalResourceManagerImpl getInstance() {
        return (ExternalResourceManagerImpl) ExternalResourceManager.getInstance();
    }

    /** The registered resource URLs (of the version given, or all). */
    public String[] getResourceUrls(String version, boolean includeStandard) {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }
}

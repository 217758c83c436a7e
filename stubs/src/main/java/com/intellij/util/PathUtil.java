// Stand-in for the host IDE platform's helpers on '/'-separated paths.
package com.intellij.util;

public class PathUtil {
    /** The last name of the path. */
    public static String getFileName(String path) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }
}

// Stand-in for the host IDE platform's helpers on file URLs.
package com.intellij.openapi.vfs;

public class VfsUtil {
    /** A file URL with one slash after the protocol ("file:/x") in the form with three ("file:///x"). */
    public static String fixURLforIDEA(String url) {
        int index = url.indexOf(":/");
        if (index >= 0 && !url.startsWith("://", index)) return url.substring(0, index) + ":///" + url.substring(index + 2);
        return url;
    }

    public static String pathToUrl(String path) {
        return "file://" + path;
    }
}

// Stand-in for the host IDE platform's lookup of files by URL: file:// URLs are files on the local disk.
package com.intellij.openapi.vfs;

public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    /** The file of a file:// URL, or null. */
    public VirtualFile findFileByUrl(String url) {
        return "file".equals(extractProtocol(url)) ? LocalFileSystem.getInstance().findFileByPath(extractPath(url)) : null;
    }

    /** The part before "://", or null. */
    public static String extractProtocol(String url) {
        int index = url.indexOf("://");
        return index < 0 ? null : url.substring(0, index);
    }

    /** The part after "://", or the whole URL. */
    public static String extractPath(String url) {
        int index = url.indexOf("://");
        return index < 0 ? url : url.substring(index + 3);
    }
}

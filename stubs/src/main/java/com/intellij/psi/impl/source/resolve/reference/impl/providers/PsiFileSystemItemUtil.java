// Stand-in for the host IDE platform's utilities of files and folders.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFileSystemItem;

import java.nio.file.Path;

public class PsiFileSystemItemUtil {
    /** The path of dst relative to src, with '/' between names; null when either is missing. */
    public static String getRelativePath(PsiFileSystemItem src, PsiFileSystemItem dst) {
        if (src == null || dst == null) return null;
        return Path.of(src.getVirtualFile().getPath()).relativize(Path.of(dst.getVirtualFile().getPath())).toString().replace('\\', '/');
    }
}

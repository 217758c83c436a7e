// Stand-in for the host IDE platform's registry of file reference helpers.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFileSystemItem;

public class FileReferenceHelperRegistrar {
    private static final FileReferenceHelper DEFAULT_HELPER = new FileReferenceHelper();

    /** The helper for the file; the stand-in has only the default one. */
    public static FileReferenceHelper getNotNullHelper(PsiFileSystemItem file) {
        return DEFAULT_HELPER;
    }
}

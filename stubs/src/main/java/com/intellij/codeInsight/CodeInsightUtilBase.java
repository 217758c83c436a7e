// Stand-in for the host IDE platform's check that a file may be changed before an edit.
package com.intellij.codeInsight;

import com.intellij.psi.PsiFile;

public class CodeInsightUtilBase {
    /** Whether the file can be written; the stand-in keeps every file writable. */
    public static boolean prepareFileForWrite(PsiFile file) {
        // Only validity is checked here; the platform also tries to make a read-only file writable
        // and fails if it stays read-only.
        return file.isValid();
    }
}

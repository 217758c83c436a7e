// Stand-in for the host IDE platform's counter of PSI changes.
package com.intellij.psi.util;

public interface PsiModificationTracker {
    long getModificationCount();
}

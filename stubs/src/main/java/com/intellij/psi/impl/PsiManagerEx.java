// Stand-in for the host IDE platform's PSI manager with its modification tracker.
package com.intellij.psi.impl;

import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiModificationTracker;

public abstract class PsiManagerEx extends PsiManager {
    public abstract PsiModificationTracker getModificationTracker();
}

// Stand-in for the host IDE platform's support of script declarations in markup files; the
// stand-in host has no script declarations.
package com.intellij.psi.impl.source.html;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.xml.XmlFile;

public class ScriptSupportUtil {
    public static void clearCaches(XmlFile file) {
    }

    public static boolean processDeclarations(XmlFile file, PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
        return true;
    }
}

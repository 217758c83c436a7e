// Stand-in for the host IDE platform's keys of the language data an action finds in its context.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class LangDataKeys extends PlatformDataKeys {
    public static final DataKey<PsiFile> PSI_FILE = DataKey.create("psi.File");
    public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");
}

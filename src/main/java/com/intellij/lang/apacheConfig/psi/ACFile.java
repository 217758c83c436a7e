/*
 * PSI file root on PsiFileBase, taking view provider and language from the caller and adding no
 * behaviour.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;

public class ACFile extends PsiFileBase {
    public ACFile(FileViewProvider viewProvider, Language language) {
        super(viewProvider, language);
    }
}

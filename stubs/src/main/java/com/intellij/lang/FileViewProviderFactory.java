// Stand-in for the host IDE platform's maker of a language's view providers: registered as
// <lang.fileViewProviderFactory language=".." implementationClass=".."/>.
package com.intellij.lang;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;

public interface FileViewProviderFactory {
    FileViewProvider createFileViewProvider(VirtualFile file, Language language, PsiManager manager, boolean physical);
}

// Stand-in for the host IDE platform's formatter of a language (extension point lang.formatter).
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public interface FormattingModelBuilder {
    FormattingModel createModel(PsiElement element, CodeStyleSettings settings);

    TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset);
}

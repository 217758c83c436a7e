// Stand-in for the host IDE platform's injector of markup into conditional comments (<!--[if ...]>).
package com.intellij.psi.impl.source.html;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlComment;

public class HtmlConditionalCommentInjector {
    /** Whether the element is a comment of the form <!--[if condition]> ... <![endif]-->. */
    public static boolean isConditionalComment(PsiElement element) {
        return element instanceof XmlComment && element.getText().startsWith("<!--[if");
    }
}

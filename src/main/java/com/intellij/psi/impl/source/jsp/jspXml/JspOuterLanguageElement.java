package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.tree.IElementType;

/**
 * A run of JSP parts in the template tree of a page, where the template language has no say.
 */
public class JspOuterLanguageElement extends LeafPsiElement implements OuterLanguageElement {
  /**
   * A leaf, so the run is kept whole as text under the given type, with no child nodes.
   */
  public JspOuterLanguageElement(IElementType type, CharSequence text) {
    super(type, text);
  }
}

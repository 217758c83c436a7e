package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Reference from a quoted family name in a font or font-family value to the family. Any name may
 * name a font installed where the page is shown, so the name stands for itself and the reference is
 * soft; its variants are the families the property's descriptor offers.
 */
public class CssFontFamilyReference extends CssElementReference {
  public CssFontFamilyReference(CssString element) {
    super(element);
  }

  /**
   * The text between the quotes.
   */
  public TextRange getRangeInElement() {
    // Assumes a quote at each end: "'Arial'" (length 7) gives 1..6. The max keeps the end from
    // falling below the start, so a lone quote gives the empty range 1..1.
    return new TextRange(1, Math.max(1, myElement.getTextLength() - 1));
  }

  public PsiElement resolve() {
    // A blank name, such as '' or ' ', stays unresolved; any other name resolves to the string
    // itself.
    return getCanonicalText().trim().length() > 0 ? myElement : null;
  }

  @NotNull
  public String getCanonicalText() {
    return getRangeInElement().substring(myElement.getText());
  }

  @NotNull
  public Object[] getVariants() {
    final CssDeclaration declaration = PsiTreeUtil.getParentOfType(myElement, CssDeclaration.class);
    final CssPropertyDescriptor descriptor = declaration == null ? null : declaration.getDescriptor();
    return descriptor == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : descriptor.getVariants(myElement);
  }

  public boolean isSoft() {
    return true;
  }

  public String getUnresolvedMessage() {
    // No message: an unresolved family is left unreported.
    return null;
  }
}

package com.intellij.psi.css.impl.util.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Reference from a token of a pseudo-class (its ':' or its name) to the pseudo-class, when the
 * descriptor provider knows its name.
 */
public class CssPseudoClassReference extends CssElementReference {
  public CssPseudoClassReference(PsiElement element) {
    super(element);
  }

  public PsiElement resolve() {
    final CssPseudoClass pseudoClass = PsiTreeUtil.getParentOfType(myElement, CssPseudoClass.class);
    final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(myElement);
    // The pseudo-class gives the name and the provider decides whether it is known; without either
    // nothing resolves.
    if (pseudoClass == null || provider == null) return null;
    return provider.isPossiblePseudoClass(getCanonicalText(), myElement) ? pseudoClass : null;
  }

  /**
   * The pseudo-class's name, whichever of its tokens the reference sits on.
   */
  @NotNull
  public String getCanonicalText() {
    final CssPseudoClass pseudoClass = PsiTreeUtil.getParentOfType(myElement, CssPseudoClass.class);
    // For ":hover" the name is "hover" both on the ':' token and on the name token.
    return pseudoClass == null ? myElement.getText() : pseudoClass.getName();
  }

  @NotNull
  public Object[] getVariants() {
    final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(myElement);
    return provider == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : provider.getPossiblePseudoClasses(myElement);
  }

  /**
   * Only the reference on the name is checked; the one on the ':' (or on an argument) is soft.
   */
  public boolean isSoft() {
    // On the name token the text equals the name and the reference is checked; the ':' token's
    // text ":" differs and is soft.
    return !myElement.getText().equals(getCanonicalText());
  }

  public String getUnresolvedMessage() {
    return CssBundle.message("invalid.css.selector");
  }
}

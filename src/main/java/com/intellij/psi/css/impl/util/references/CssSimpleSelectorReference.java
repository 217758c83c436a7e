package com.intellij.psi.css.impl.util.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Reference from the element name of a simple selector (a tag name or '*') to what the descriptor
 * provider declares for it. Soft where the element names of the file are not known (outside HTML).
 */
public class CssSimpleSelectorReference extends CssElementReference {
  private final boolean mySoft;

  public CssSimpleSelectorReference(PsiElement element, boolean soft) {
    super(element);
    // Fixed at construction; the reference itself never tests the file type.
    mySoft = soft;
  }

  /**
   * The first declaration the provider gives for the simple selector, when the provider knows the
   * name as a selector; else null.
   */
  public PsiElement resolve() {
    final CssSimpleSelector selector = PsiTreeUtil.getParentOfType(myElement, CssSimpleSelector.class);
    final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(myElement);
    // The provider must know the name as a selector before any declaration is looked up.
    if (selector == null || provider == null || !provider.isPossibleSelector(getCanonicalText(), myElement)) return null;
    final PsiElement[] declarations = provider.getDeclarationsForSimpleSelector(selector);
    // A known name with no declarations still stays unresolved; only the first of several is
    // returned.
    return declarations.length > 0 ? declarations[0] : null;
  }

  /**
   * The element names the provider knows.
   */
  @NotNull
  public Object[] getVariants() {
    final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(myElement);
    return provider == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : provider.getSimpleSelectors(myElement);
  }

  public boolean isSoft() {
    return mySoft;
  }

  /**
   * None: the unknown tag inspection names unknown element names, with its fixes.
   */
  public String getUnresolvedMessage() {
    return null;
  }
}

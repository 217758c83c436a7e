package com.intellij.psi.css.impl.util.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Reference from a property name, or from a part of a property's value, to what the property tables
 * know of it. A name the tables know, or a value the property's descriptor accepts, stands for
 * itself; an unknown property name is an error, a value is only checked softly (the invalid value
 * inspection reports it on its term). The variants are the property names, or the values the
 * descriptor offers.
 */
public class CssIdentifierReference extends CssElementReference {
  public CssIdentifierReference(PsiElement element) {
    super(element);
  }

  /**
   * True for the name token of a declaration: the declaration's child before its ':'.
   */
  private boolean isPropertyName() {
    // Value tokens sit deeper in the tree or after the ':' and so fail one of these two tests.
    if (!(myElement.getParent() instanceof CssDeclaration)) return false;
    for (PsiElement prev = myElement.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      // Anything but whitespace before the element, such as the name or the ':', makes it part of
      // the value.
      if (prev.getNode().getElementType() != CssElementTypes.CSS_WHITE_SPACE) return false;
    }
    return true;
  }

  private CssPropertyDescriptor getValueDescriptor() {
    final CssDeclaration declaration = PsiTreeUtil.getParentOfType(myElement, CssDeclaration.class);
    return declaration == null ? null : declaration.getDescriptor();
  }

  public PsiElement resolve() {
    if (isPropertyName()) {
      // A known name resolves to the token itself; the tables give no element to point to.
      return CssDescriptorsUtil.getPropertyDescriptor(getCanonicalText(), myElement) != null ? myElement : null;
    }
    final CssPropertyDescriptor descriptor = getValueDescriptor();
    // Without a descriptor, as for an unknown property, no value resolves.
    return descriptor != null && descriptor.isValidValue(myElement) ? myElement : null;
  }

  @NotNull
  public Object[] getVariants() {
    if (isPropertyName()) {
      final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(myElement);
      return provider == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : provider.getPropertyNames(myElement);
    }
    final CssPropertyDescriptor descriptor = getValueDescriptor();
    return descriptor == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : descriptor.getVariants(myElement);
  }

  public boolean isSoft() {
    // An unknown property name is an error; a value that does not fit is reported by the
    // inspection instead.
    return !isPropertyName();
  }

  /**
   * True for the name of a property the tables do not know.
   */
  public boolean isNonStandardPropertyReference() {
    // The same test as resolve makes for a name, so this is true exactly when a property name does
    // not resolve.
    return isPropertyName() && CssDescriptorsUtil.getPropertyDescriptor(getCanonicalText(), myElement) == null;
  }

  /**
   * The invalid value message for a value; none for a property name (the unknown property
   * inspection names those).
   */
  public String getUnresolvedMessage() {
    return isPropertyName() ? null : CssBundle.message("invalid.css.property.value.message");
  }
}

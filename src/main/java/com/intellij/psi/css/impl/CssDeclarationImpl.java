/*
 * PSI node for one CSS declaration such as "color: red", taking its property name from the first
 * child's text and its value from the first CssTermList child. All shorthand queries go through
 * getDescriptor, which caches the descriptor found by CssDescriptorsUtil and looks it up again
 * once the PSI manager's modification count has moved. getPseudoElementType climbs to the
 * enclosing ruleset and combines before/after flags from its selectors. setValue parses a
 * throwaway declaration through CssElementFactory and swaps its term list in. isEqualTo and
 * equalityHashCode compare declarations by name and value text.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPseudoElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CssDeclarationImpl extends CssElementImpl implements CssDeclaration {

  /**
   * Descriptor cache paired with the modification count it was computed at; -1 stands for no
   * lookup yet, and clearCaches puts both fields back to that state.
   */
  private volatile CssPropertyDescriptor myCachedDescriptor;
  private volatile long myDescriptorModCount = -1;

  CssDeclarationImpl() {
    super(CssElementTypes.CSS_DECLARATION);
  }

  // property name as written, with backslash escapes dropped
  @NotNull
  public String getPropertyName() {
    // With no children the name is "". Every backslash is removed and the character after it is
    // kept, so "b\order" gives "border" and the hex escape "\31 0" keeps its digits as "31 0".
    final PsiElement firstChild = getFirstChild();
    if (firstChild != null) {
      final String name = firstChild.getText();
      final StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < name.length(); i++) {
        final char c = name.charAt(i);
        if (c != '\\') {
          buffer.append(c);
        }
      }

      return buffer.toString();
    }

    return "";
  }

  public CssTermList getValue() {
    // First CssTermList child, or null when the declaration has no value part.
    return (CssTermList)getChildOfType(CssTermList.class);
  }

  public boolean isShorthandProperty() {
    final CssPropertyDescriptor d = getDescriptor();
    // An unknown property has no descriptor and so is never treated as shorthand.
    return d != null && d.isShorthandValue();
  }

  @NotNull
  public String[] expandShorthandProperty() {
    final CssPropertyDescriptor descriptor = getDescriptor();
    // With no descriptor the result is empty. Otherwise the descriptor decides which longhand
    // names this declaration expands to.
    return (descriptor == null) ? ArrayUtil.EMPTY_STRING_ARRAY : descriptor.expand(this);
  }

  public String[] getShorthandValue(@NotNull final String propertyName) {
    final PsiElement[] values = getShorthandPsiValue(propertyName);
    // A null from getShorthandPsiValue is passed on. Otherwise each PSI value is turned into its
    // text, in the same order.
    if (values == null) return null;
    String[] result = ArrayUtil.newStringArray(values.length);
    for(int i = 0; i < values.length; ++i) {
      result[i] = values[i].getText();
    }
    return result;
  }

  public @Nullable PsiElement[] getShorthandPsiValue(@NotNull final String propertyName) {
    // Returns null unless all three checks pass: the property is shorthand, a descriptor exists,
    // and the requested name is among the expanded longhands. For example, if the expansion lists
    // only margin sides and "padding-top" is asked for, the result is null before the descriptor
    // is consulted.
    if (!isShorthandProperty()) return null;

    final CssPropertyDescriptor descriptor = getDescriptor();

    if (descriptor == null) return null;
    final String[] propertyNames = expandShorthandProperty();
    if (!Arrays.asList(propertyNames).contains(propertyName)) return null;
    return descriptor.getShorthandPsiValue(this, propertyName);
  }

  public boolean isImportant() {
    // Checks only direct children for an important token.
    return getToken(CssElementTypes.CSS_IMPORTANT) != null;
  }

  public int getPseudoElementType() {
    int pseudoElementType = 0;
    // Requires the grandparent to be a CssRuleset, so the declaration must sit in a ruleset's
    // block. Otherwise the cast throws.
    final CssRuleset ruleset = (CssRuleset)getParent().getParent();
    final CssSelector[] selectors = ruleset.getSelectorList().getSelectors();

    // Walks every selector, every simple selector inside it and every suffix, ORing the flags
    // together. So "p::before, p::after" gives 1 | 2 = 3, and any other pseudo-element name adds
    // 0.
    for (int i = 0; i < selectors.length; i++) {
      final CssSelector selector = selectors[i];
      final PsiElement[] elements = selector.getElements();

      for (int j = 0; j < elements.length; j++) {
        final PsiElement element = elements[j];
        if (element instanceof CssSimpleSelector) {
          final CssSelectorSuffix[] suffixes = ((CssSimpleSelector)element).getSelectorSuffixes();

          for (int k = 0; k < suffixes.length; k++) {
            final CssSelectorSuffix suffix = suffixes[k];

            if (suffix instanceof CssPseudoElement) {
              final CssPseudoElement pseudoElement = (CssPseudoElement)suffix;
              pseudoElementType |= getPseudoElementType(pseudoElement.getName());
            }
          }
        }
      }
    }

    return pseudoElementType;
  }

  // bit flags: 1 for "before", 2 for "after"
  private int getPseudoElementType(final String name) {
    int type = 0;

    if ("before".equals(name)) {
      type = 1;
    } else if ("after".equals(name)) {
      type = 2;
    }

    return type;
  }

  public boolean isEqualTo(Object object) {
    // Only another CssDeclarationImpl can be equal.
    if (!(object instanceof CssDeclarationImpl)) {
      return false;
    }

    final CssDeclarationImpl declaration = (CssDeclarationImpl) object;
    final CssTermList value = getValue();
    final CssTermList otherValue = declaration.getValue();
    // A missing value counts as empty text. Values are compared as exact text, so "0" and "0px",
    // or values that differ only in inner spacing, are not equal.
    return getPropertyName().equals(declaration.getPropertyName())
        && (value != null ? value.getText() : "").equals(otherValue != null ? otherValue.getText() : "");

  }

  public int equalityHashCode() {
    final CssTermList value = getValue();
    // Built from the same name and value text as isEqualTo, so declarations that are equal under
    // it get the same hash.
    return 31 * getPropertyName().hashCode() +
           (value != null ? value.getText() : "").hashCode();
  }

  public void setValue(final String newValue) throws IncorrectOperationException {
    final CssElementFactory factory = CssElementFactory.getInstance(getProject());
    // Wrapping the text in a dummy "color:" declaration makes the factory parse it as a property
    // value. Only the first parsed declaration's term list is used, and a null or empty result
    // leaves this declaration untouched.
    final CssDeclaration[] newDeclarations = factory.createProperties("color:" + newValue);
    if (newDeclarations != null && newDeclarations.length > 0) {
      final CssTermList termList = getValue();
      termList.replace(newDeclarations[0].getValue());
    }
  }

  @Override
  public void clearCaches() {
    // Clearing both fields makes the next getDescriptor call look the descriptor up again.
    myCachedDescriptor = null;
    myDescriptorModCount = -1;
    super.clearCaches();
  }

  @Nullable
  public CssPropertyDescriptor getDescriptor() {
    final PsiManagerEx manager = (PsiManagerEx)getManager();

    if (manager == null) return null;

    long curModCount = manager.getModificationTracker().getModificationCount();
    // Any change the manager's tracker counts triggers a new lookup. A null result is cached as
    // well until the count changes.
    if (myDescriptorModCount != curModCount) {
      myCachedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(this);
      myDescriptorModCount = curModCount;
    }

    return myCachedDescriptor;
  }

  public void accept(@NotNull final PsiElementVisitor visitor) {
    // CSS visitors get the typed callback; any other visitor gets the generic visitElement.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssDeclaration(this);
    } else {
      visitor.visitElement(this);
    }
  }
}

package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A class selector: '.' and the class name.
 */
final class CssClassImpl extends CssElementImpl implements CssClass {
  @NonNls private static final String CLASS_ATTR_NAME = "class";

  CssClassImpl() {
    super(CssElementTypes.CSS_CLASS);
  }

  public String getName() {
    final XmlToken name = getToken(CssElementTypes.CSS_IDENT);
    // Escapes are decoded before comparing: "\31 a" gives "1a".
    return name == null ? "" : UnicodeUtil.transformUnicodes(name.getText());
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    CssUtil.replaceToken(getToken(CssElementTypes.CSS_IDENT), name);
    return this;
  }

  public boolean isMatch(XmlTag tag, CssResolver resolver) {
    return doCheckForMatch(tag, CLASS_ATTR_NAME, getName(), resolver);
  }

  /**
   * Whether the tag's attribute holds the value: for class, one of its space-separated names. The
   * attribute the resolver resolves (e.g. a tag library's styleClass) stands for class or id when
   * it is of that kind; a resolver that does not care about classes lets it match on any tag.
   * Names compare case-insensitively unless the file's type is case-sensitive.
   */
  static boolean doCheckForMatch(final XmlTag tag, final String attrName, final String value, final CssResolver resolver) {
    final boolean isClass = CLASS_ATTR_NAME.equals(attrName);
    final String resolved = resolver == null ? null : resolver.getResolvedAttrName();
    // The resolved attribute is used only when it is of the same kind as the one asked for:
    // "styleClass" stands for class, "key" for id.
    final String attribute = resolved != null && isClassAttribute(resolved) == isClass ? resolved : attrName;
    // Identity comparison is intended: it is true only when the resolved name was chosen above.
    if (resolver != null && !resolver.isCareAboutClasses() && (resolved == null || attribute == resolved)) {
      return true;
    }
    final String attrValue = tag.getAttributeValue(attribute);
    if (attrValue == null) return false;
    // The case rule comes from the type of the tag's file.
    final boolean caseSensitive = AbstractTagUtil.isCaseSensitive(tag.getContainingFile().getFileType());
    // Only a class value is split into names; an id value is compared whole after trimming.
    final String[] names = isClass ? attrValue.trim().split("\\s+") : new String[]{attrValue.trim()};
    for (String name : names) {
      if (caseSensitive ? name.equals(value) : name.equalsIgnoreCase(value)) return true;
    }
    return false;
  }

  /**
   * Attributes whose names hold "class" or "stylename" name classes; the others ids.
   */
  private static boolean isClassAttribute(final String name) {
    // Lowercased first, so "styleClass" and "StyleName" both count as class attributes.
    final String lowerCase = name.toLowerCase();
    return lowerCase.contains(CLASS_ATTR_NAME) || lowerCase.contains("stylename");
  }
}

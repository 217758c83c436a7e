package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Adds a reference to the CSS selectors for each name in a class attribute, and for the name in an
 * id attribute. The references are soft: a name no rule styles is not an error.
 */
public class CssInHtmlClassOrIdReferenceProvider extends CssInHtmlReferenceProvider {
  @NonNls private static final String CLASS_ATTR_NAME = "class";
  @NonNls private static final String ID_ATTR_NAME = "id";

  protected void doExtractReferences(String text, PsiElement element, List<PsiReference> references, int offset) {
    // Case sensitivity follows the type of the file the attribute is in.
    final boolean caseSensitive = AbstractTagUtil.isCaseSensitive(element.getContainingFile().getFileType());
    final List<Integer> starts = new ArrayList<Integer>();
    final List<String> names = getClassNames(text, element, starts);

    for (int i = 0; i < names.size(); i++) {
      // starts is filled in the same order as names, so starts.get(i) is where names.get(i)
      // begins; offset moves it into the element. Text "a  bc" with offset 1 gives ranges 1-2 and
      // 4-6.
      final int start = offset + starts.get(i);
      references.add(new HtmlCssClassOrIdReference(element, start, start + names.get(i).length(), caseSensitive, true));
    }
  }

  protected boolean isSuitableAttribute(String attrName, XmlAttribute xmlAttribute) {
    return attrName.equalsIgnoreCase(CLASS_ATTR_NAME) || attrName.equalsIgnoreCase(ID_ATTR_NAME);
  }

  /**
   * The selector names an attribute value holds: the whitespace-separated names of a class
   * attribute, or the one trimmed name of an id attribute (any attribute whose name ends in "id").
   * When starts is given, it receives the offset of each name in the value.
   */
  public static List<String> getClassNames(String value, PsiElement element, @Nullable List<Integer> starts) {
    final List<String> names = new ArrayList<String>();
    final XmlAttribute attribute = PsiTreeUtil.getParentOfType(element, XmlAttribute.class, false);
    final boolean id = attribute != null && HtmlCssClassOrIdReference.isIdAttribute(attribute);

    int i = 0;
    while (i < value.length()) {
      while (i < value.length() && Character.isWhitespace(value.charAt(i))) i++;
      // An empty or all-whitespace value gives no names.
      if (i == value.length()) break;
      int end = i;
      if (id) {
        end = value.length();
        while (Character.isWhitespace(value.charAt(end - 1))) end--;
      } else {
        while (end < value.length() && !Character.isWhitespace(value.charAt(end))) end++;
      }
      names.add(value.substring(i, end));
      if (starts != null) starts.add(i);
      // After an id name only trailing whitespace is left, so an id gives at most one name.
      i = end;
    }
    return names;
  }
}

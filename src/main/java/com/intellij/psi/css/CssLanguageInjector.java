/*
 * Injects CSS into style-like attribute values of prefixed tags from a fixed set of tag-library
 * namespaces, and JavaScript into the body of CSS expression values. getLanguagesToInject receives
 * only the two host types that elementsToInjectIn returns. An attribute host must pass a name and
 * namespace match before addInlineInjector wraps its value in a synthetic rule. The attribute
 * check and the expression check run independently for each host.
 */
package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CssLanguageInjector implements MultiHostInjector {
  /**
   * Looked up once per injector; it is null when no JavaScript language is registered, and that
   * turns off the expression branch.
   */
  private final Language myJSLanguage = Language.findLanguageByID("JavaScript");

  public void getLanguagesToInject(@NotNull final MultiHostRegistrar injectionPlacesRegistrar,
                                                @NotNull final PsiElement context) {
    // The cast holds because elementsToInjectIn lists only host types; attribute and tag are the
    // host's parent and grandparent, checked just below.
    final PsiLanguageInjectionHost host = (PsiLanguageInjectionHost)context;
    final PsiElement attribute = host.getParent();
    final PsiElement tag = attribute.getParent();

    if (attribute instanceof XmlAttribute && tag instanceof XmlTag) {
      String name = ((XmlAttribute)attribute).getName();

      // HTML attribute names are case-insensitive, so they take the spelling of the names compared
      // below. XML names are compared as written.
      for (String known : new String[]{"style", "errorStyle", "infoStyle", "warnStyle", "fatalStyle", "cssStyle",
                                       "inlineStyle"}) if (tag instanceof HtmlTag && known.equalsIgnoreCase(name)) name = known;
      // Only tags with a namespace prefix qualify, so an unprefixed tag never gets CSS from this
      // injector.
      final boolean customTag = ((XmlTag)tag).getNamespacePrefix().length() > 0;
      // For example, errorStyle on a prefixed tag whose namespace is one of the two listed below
      // gets CSS injected; the same attribute in any other namespace gets nothing.
      if (("style".equals(name) || "errorStyle".equals(name) || "infoStyle".equals(name) ||
           "warnStyle".equals(name) || "fatalStyle".equals(name)) && customTag) {
        final String namespace = ((XmlTag)tag).getNamespace();

        if ("http://java.sun.com/jsf/html".equals(namespace) ||
            "http://struts.apache.org/tags-html".equals(namespace)) {
          addInlineInjector(host, injectionPlacesRegistrar);
        }
      } else if ("cssStyle".equals(name) && customTag) {
        final String namespace = ((XmlTag)tag).getNamespace();

        if ("http://www.springframework.org/tags/form".equals(namespace)
        ) {
          addInlineInjector(host, injectionPlacesRegistrar);
        }
      } else if ("inlineStyle".equals(name) && customTag) {
        final String namespace = ((XmlTag)tag).getNamespace();

        if ("http://myfaces.apache.org/trinidad".equals(namespace) ||
            "http://myfaces.apache.org/trinidad/html".equals(namespace)
        ) {
          addInlineInjector(host, injectionPlacesRegistrar);
        }
      }
    }

    // The text of a CSS expression value gets JavaScript, wrapped in a function body so that a
    // bare statement still parses.
    if (host instanceof CssExpression && myJSLanguage != null) {
      final CssDeclaration cssDeclaration = PsiTreeUtil.getParentOfType(host, CssDeclaration.class);

      if (cssDeclaration != null) {
        final String jsPrefix = "function () {\n";
        final String jsSuffix = "\n}";
        final String expressionText = host.getText();
        String exprStart = "expression(";
        // The range assumes the text starts with expression( and ends before the last ')', or at
        // the end if there is none; for expression(a+b), 11 to 14 covers a+b.
        final int expressionEnd = expressionText.lastIndexOf(')');

        injectionPlacesRegistrar.startInjecting(myJSLanguage)
          .addPlace(jsPrefix,jsSuffix, host, new TextRange(exprStart.length(), expressionEnd != -1 ? expressionEnd : expressionText.length()))
          .doneInjecting();
      }
    }
  }

  private static void addInlineInjector(final PsiLanguageInjectionHost host, final MultiHostRegistrar injectionPlacesRegistrar) {
    final int length = host.getTextLength();
    // With fewer than 2 characters there is no text between the quotes.
    if (length < 2) {
      return; // not empty string
    }

    if (host instanceof XmlAttributeValue) {
      final PsiElement[] children = host.getChildren();

      // Three children with an outer-language element in the middle, or more than three, mean
      // template code is mixed into the quoted value.
      if (children.length > 3 || (children.length == 3 && (children[1] instanceof OuterLanguageElement))) {
        return; // most probably reference expression or method call, not css text
      }
    }

    // The range 1 to length-1 drops the quotes, and the prefix and suffix make the value parse as
    // declarations; "color:red" has length 11, so color:red becomes inline.style {color:red}.
    injectionPlacesRegistrar.startInjecting(CssFileType.INSTANCE.getLanguage())
      .addPlace("inline.style {", "}", host, new TextRange(1, length - 1))
      .doneInjecting();
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only these host types reach getLanguagesToInject, which keeps the cast there valid.
    return Arrays.asList(XmlAttributeValue.class, CssExpression.class);
  }
  
}

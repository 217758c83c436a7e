/*
 * Registers reference providers so that CSS class and id names and stylesheet links can be
 * resolved from markup, plus references inside CSS itself. registerReferenceProviders does the
 * markup registrations first and the CSS ones second, and both are protected, overridable steps.
 * Tag-library attributes are matched by attribute name and by the namespace of their tag. HTML
 * class, id and href attributes use the filters their own providers supply.
 */
package com.intellij.psi.css;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.css.impl.util.CssInHtmlLinkReferenceProvider;
import com.intellij.psi.css.impl.util.CssReferenceProvider;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ScopeFilter;
import com.intellij.psi.filters.XmlTagFilter;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.psi.filters.position.NamespaceFilter;
import com.intellij.psi.filters.position.ParentElementFilter;
import com.intellij.xml.util.XmlUtil;

public class CssReferenceContributor extends PsiReferenceContributor {
  public void registerReferenceProviders(final PsiReferenceRegistrar registrar) {
    registerXmlReferenceProviders(registrar);
    registerCssReferenceProviders(registrar);
  }

  protected void registerXmlReferenceProviders(final PsiReferenceRegistrar registrar) {
    // This one instance acts as both the filter source and the provider for the class and id
    // registration below.
    final CssInHtmlClassOrIdReferenceProvider htmlClassOrIdReferenceProvider = new CssInHtmlClassOrIdReferenceProvider();
    // The filter looks two levels up from the attribute value, to the tag, and requires one of the
    // listed namespaces; styleClass on a tag in the first namespace gets class-or-id references,
    // while styleClass in any other namespace does not match this registration.
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[] {
        "styleClass", "errorStyleClass", "styleId", "errorStyleId"
      },
      new ScopeFilter(
        new ParentElementFilter(
         new AndFilter(
           XmlTagFilter.INSTANCE,
           new NamespaceFilter(new String[] {
             "http://struts.apache.org/tags-html", "http://jakarta.apache.org/struts/tags-html",
             "http://struts.apache.org/tags-html-el", "http://jakarta.apache.org/struts/tags-html-el"
           })
         )
        , 2)
      ),true, CssConstants.CSS_CLASS_OR_ID_KEY_PROVIDER.getProvider());

    // The same two-level tag and namespace check applies to this attribute list, for a single
    // namespace.
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[] {
        "styleClass", "headerClass", "footerClass", "columnClasses", "rowClasses", "errorClass", "captionClass", "headerClass",
        "fatalClass", "infoClass", "warnClass", "disabledClass", "enabledClass"
      },
      new ScopeFilter(
        new ParentElementFilter(
          new AndFilter(
            XmlTagFilter.INSTANCE,
            new NamespaceFilter(new String[] {
              "http://java.sun.com/jsf/html"
            })
          )
          , 2)
      ),CssConstants.CSS_CLASS_OR_ID_KEY_PROVIDER.getProvider());
    // cssClass and cssErrorClass are matched the same way, for one form-tag namespace.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar, new String[]{"cssClass", "cssErrorClass"},
      new ScopeFilter(
        new ParentElementFilter(
          new AndFilter(
            XmlTagFilter.INSTANCE,
            new NamespaceFilter(new String[] {
              "http://www.springframework.org/tags/form"
            })
          )
          , 2)
      ),CssConstants.CSS_CLASS_OR_ID_KEY_PROVIDER.getProvider());
    // styleClass appears again here for two more namespaces; each registration applies only where
    // its own namespace filter matches.
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar, new String[]{"styleClass"},
      new ScopeFilter(
        new ParentElementFilter(
          new AndFilter(
            XmlTagFilter.INSTANCE,
            new NamespaceFilter(new String[] {
              "http://myfaces.apache.org/trinidad",
              "http://myfaces.apache.org/trinidad/html"
            })
          )
          , 2)
      ),CssConstants.CSS_CLASS_OR_ID_KEY_PROVIDER.getProvider()
    );
    // Plain class and id attributes rely on the provider's own filter to decide which elements
    // qualify.
    XmlUtil.registerXmlAttributeValueReferenceProvider(registrar, new String[]{"class", "id"},
                                                       htmlClassOrIdReferenceProvider.getFilter(),
                                                       false,
                                                       htmlClassOrIdReferenceProvider);

    // href values get stylesheet link references, and this provider also supplies its own filter.
    final CssInHtmlLinkReferenceProvider htmlLinkReferenceProvider = new CssInHtmlLinkReferenceProvider();
    XmlUtil.registerXmlAttributeValueReferenceProvider(
      registrar, new String[]{"href"},
      htmlLinkReferenceProvider.getFilter(),false,htmlLinkReferenceProvider
    );
  }

  protected void registerCssReferenceProviders(final PsiReferenceRegistrar registrar) {
    // The same filter and provider instances serve both CSS registrations.
    final CssReferenceProvider.CssReferenceFilter elementFilter = new CssReferenceProvider.CssReferenceFilter();
    final CssReferenceProvider cssProvider = new CssReferenceProvider();
    
    // CSS tokens and CSS strings are the two element types that can carry references, and the
    // filter narrows each pattern further.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(CssTreeElementFactory.CssTokenImpl.class).and(new FilterPattern(elementFilter)), cssProvider);
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(CssString.class).and(new FilterPattern(elementFilter)), cssProvider);
  }
}

/*
 * Builds the AST nodes of CSS files. createComposite maps each element type to its PSI class by
 * identity comparison, and createLeaf turns every token into a CssTokenImpl. That is why the PSI
 * classes can test tokens with instanceof XmlToken and read their type with getTokenType.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the nodes of CSS trees: the CSS PSI class of each element type, and a CssTokenImpl for
 * each token.
 */
public class CssTreeElementFactory extends ASTFactory {
  /**
   * A type with no branch here becomes a plain CssElementImpl. A new element type that has its own
   * PSI class needs a branch, or its nodes will not implement that class's interface.
   */
  public CompositeElement createComposite(IElementType type) {
    if (type == CssElementTypes.CSS_RULESET) return new CssRulesetImpl();
    if (type == CssElementTypes.CSS_RULESET_LIST) return new CssRulesetListImpl();
    if (type == CssElementTypes.CSS_DECLARATION) return new CssDeclarationImpl();
    if (type == CssElementTypes.CSS_SELECTOR_LIST) return new CssSelectorListImpl();
    if (type == CssElementTypes.CSS_SELECTOR) return new CssSelectorImpl();
    if (type == CssElementTypes.CSS_SIMPLE_SELECTOR) return new CssSimpleSelectorImpl();
    if (type == CssElementTypes.CSS_SELECTOR_SUFFIX_LIST) return new CssSelectorSuffixListImpl();
    if (type == CssElementTypes.CSS_CLASS) return new CssClassImpl();
    if (type == CssElementTypes.CSS_ID_SELECTOR) return new CssIdSelectorImpl();
    if (type == CssElementTypes.CSS_ATTRIBUTE) return new CssAttributeImpl();
    if (type == CssElementTypes.CSS_PSEUDO_CLASS) return new CssPseudoClassImpl();
    if (type == CssElementTypes.CSS_PSEUDO_ELEMENT) return new CssPseudoElementImpl();
    if (type == CssElementTypes.CSS_IMPORT) return new CssImportImpl();
    if (type == CssElementTypes.CSS_IMPORT_LIST) return new CssImportListImpl();
    if (type == CssElementTypes.CSS_MEDIA) return new CssMediaImpl();
    if (type == CssElementTypes.CSS_MEDIUM_LIST) return new CssMediumListImpl();
    if (type == CssElementTypes.CSS_CHARSET) return new CssCharsetImpl();
    if (type == CssElementTypes.CSS_NAMESPACE) return new CssNamespaceImpl();
    if (type == CssElementTypes.CSS_TERM_LIST) return new CssTermListImpl();
    if (type == CssElementTypes.CSS_TERM) return new CssTermImpl();
    if (type == CssElementTypes.CSS_FUNCTION) return new CssFunctionImpl();
    if (type == CssElementTypes.CSS_URI) return new CssUriImpl();
    if (type == CssElementTypes.CSS_STRING) return new CssStringImpl();
    if (type == CssElementTypes.CSS_EXPRESSION) return new CssExpressionImpl();
    return new CssElementImpl(type);
  }

  /**
   * Every leaf becomes a CssTokenImpl, whatever its type, including whitespace and comments.
   */
  public LeafElement createLeaf(IElementType type, CharSequence text) {
    return new CssTokenImpl(type, text);
  }

  /**
   * A CSS token. References to it come from the registered reference providers.
   */
  public static class CssTokenImpl extends LeafPsiElement implements XmlToken {
    /**
     * The text is kept as given; the element type doubles as the token type.
     */
    public CssTokenImpl(IElementType type, CharSequence text) {
      super(type, text);
    }

    /**
     * CSS tokens have no separate token type, so XML-style code reading getTokenType sees the CSS
     * element type.
     */
    public IElementType getTokenType() {
      return getElementType();
    }

    /**
     * XML visitors see CSS tokens through visitXmlToken, just as they see XML tokens; other
     * visitors get visitElement.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof XmlElementVisitor) {
        ((XmlElementVisitor)visitor).visitXmlToken(this);
      }
      else {
        visitor.visitElement(this);
      }
    }

    /**
     * Providers are looked up by the CssTokenImpl class, so only providers registered for CSS
     * tokens contribute; without one a token has no references.
     */
    @NotNull
    public PsiReference[] getReferences() {
      return ReferenceProvidersRegistry.getReferencesFromProviders(this, CssTokenImpl.class);
    }

    /**
     * Shows the element type's debug name, which helps when reading a dumped PSI tree.
     */
    public String toString() {
      return "CssToken:" + getElementType();
    }
  }
}

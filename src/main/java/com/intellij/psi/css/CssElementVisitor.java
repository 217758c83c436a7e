/*
 * Visit methods for each CSS element kind, each falling back to the generic element visit (or to
 * visitFile for a file), so a subclass overrides only the kinds it handles.
 */
package com.intellij.psi.css;

import com.intellij.psi.XmlElementVisitor;

/**
 * Visitor of the CSS PSI. Each visit method falls back to visitElement, or to visitFile for a file.
 */
public abstract class CssElementVisitor extends XmlElementVisitor {
  /**
   * Goes to visitFile rather than visitElement, so a CSS file gets the base visitor's file
   * handling.
   */
  public void visitCssFile(CssFile file) {
    visitFile(file);
  }

  public void visitCssStylesheet(CssStylesheet stylesheet) {
    visitElement(stylesheet);
  }

  public void visitCssRulesetList(CssRulesetList rulesetList) {
    visitElement(rulesetList);
  }

  public void visitCssRuleset(CssRuleset ruleset) {
    visitElement(ruleset);
  }

  public void visitCssBlock(CssBlock block) {
    visitElement(block);
  }

  public void visitCssDeclaration(CssDeclaration declaration) {
    visitElement(declaration);
  }

  public void visitCssSelectorList(CssSelectorList selectorList) {
    visitElement(selectorList);
  }

  public void visitCssSelector(CssSelector selector) {
    visitElement(selector);
  }

  public void visitCssSimpleSelector(CssSimpleSelector selector) {
    visitElement(selector);
  }

  public void visitCssFunction(CssFunction function) {
    visitElement(function);
  }

  public void visitCssImport(CssImport cssImport) {
    visitElement(cssImport);
  }

  /**
   * As with every method here, an override that still wants the generic handling must call super
   * or visitElement itself.
   */
  public void visitCssString(CssString string) {
    visitElement(string);
  }
}

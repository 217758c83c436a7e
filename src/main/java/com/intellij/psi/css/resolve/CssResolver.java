package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the CSS rules and declarations that apply to the tags of a markup file.
 */
public interface CssResolver {
  boolean isCareAboutClasses();

  void setCareAboutClasses(boolean careAboutClasses);

  /**
   * A matcher set here replaces the resolver's own test of whether a selector applies to a tag.
   */
  void setSelectorMatcher(CssSelectorMatcher selectorMatcher);

  void setDefaultStylesheet(CssStylesheet stylesheet);

  void setDefaultStylesheets(CssStylesheet[] stylesheets);

  /**
   * The listener is told of each property a declaration sets and each declaration that loses to
   * another.
   */
  void setResolvingProcessListener(ResolvingProcessListener listener);

  void setStrictResolveMode(boolean strictMode);

  boolean isStrictResolveMode();

  void setUseAgentStylesheet(boolean useAgentStylesheet);

  boolean isUseAgentStylesheet();

  /**
   * The name of the attribute whose selectors are resolved (class or id), when one is set.
   */
  void setResolvedAttrName(String attributeName);

  String getResolvedAttrName();

  /**
   * The declarations that win for the tag, one per property.
   */
  CssDeclaration[] resolve(XmlTag tag);

  CssDeclaration[] resolve(XmlTag tag, XmlFile[] xhtmlFiles);

  CssDeclaration[] resolve(XmlTag tag, XmlFile[] xhtmlFiles, String styleSheet);

  CssRuleset[] resolveAll(XmlFile file);

  CssRuleset[] resolveAllRulesetsForTag(XmlTag tag);

  String[] resolveStyleSheetNames(XmlFile file);

  CssFile[] resolveStyleSheets(@NotNull XmlFile file, @Nullable String styleSheet);

  /**
   * The winning declarations of the tag by pseudo-class ("" for none), then by property name.
   */
  Map<String, Map<String, CssDeclaration>> resolveActiveDeclarations(XmlTag tag, XmlFile[] xhtmlFiles);

  Map<String, Map<String, CssDeclaration>> resolveActiveDeclarations(XmlTag tag, XmlFile[] xhtmlFiles, @Nullable String stylesheetName);

  /**
   * Hands the stylesheets, rulesets and declarations of one file to the processor.
   */
  boolean processOneFile(XmlFile xmlFile, CssElementProcessor processor, boolean withImports);
}

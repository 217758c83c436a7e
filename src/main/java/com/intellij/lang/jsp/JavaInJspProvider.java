/*
 * Declares, without implementing, the Java-dependent services that JSP support calls: charset
 * detection, Java lexing, highlighting and quote handling, creating the JSP and Java PSI files of
 * a view provider, references from EL and JSP comments, root-tag namespaces and tag prefix lookup.
 */
package com.intellij.lang.jsp;

import com.intellij.codeInsight.editorActions.JavaInJspQuoteHandler;
import com.intellij.ide.highlighter.JavaInJspHighlighter;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.jsp.jspXml.JspCommentImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTagImpl;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValue;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xml.XmlNSDescriptor;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * What JSP support needs from the Java support: registered on com.intellij.jsp.javaInJspProvider,
 * and reached through JspWithOtherWorldIntegrationService.
 */
public interface JavaInJspProvider {
  /**
   * Works on the raw bytes and yields the charset name as a string; the overload below reads
   * already decoded text and yields a Charset.
   */
  String detectCharsetAsPerJspSpec(VirtualFile file, byte[] data, Language language);

  Charset detectCharsetAsPerJspSpec(Project project, VirtualFile file, String html, Language language);

  boolean isJavaStructuralBrace(IElementType type);

  JavaInJspHighlighter createJavaHighlighter(Project project, VirtualFile virtualFile);

  Lexer createJavaLexer();

  /**
   * createJspFile makes the JSP tree's file and createJavaFile the Java tree's;
   * JspFileViewProviderImpl.createFile reaches them through the integration service.
   */
  PsiFile createJspFile(JspxFileViewProvider viewProvider);

  PsiReference createELReference(ELExpression elVariable);

  /**
   * Returns nothing: its results go into the two maps passed in.
   */
  void fillInNamespaces(JspXmlRootTagImpl tag, BidirectionalMap<String, String> namespacePrefixMap,
                        Map<String, CachedValue<XmlNSDescriptor>> namespaceMap);

  PsiReference[] getReferencesFromJspComment(JspCommentImpl jspComment);

  IBaseJspManager getJspManagerInstance(Project project);

  /**
   * This overload is given the text to scan; the next one gets a lexerBased flag instead.
   */
  JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(JspFileViewProviderImpl viewProvider, CharSequence contents);

  JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(JspFileViewProviderImpl viewProvider, boolean lexerBased);

  /**
   * Fills the given holder in place; JspFileViewProviderImpl passes an empty one through the
   * integration service and then reads its prefixes set.
   */
  void fillContextPrefixes(JspFileViewProviderImpl viewProvider, JspFileViewProviderImpl.PrefixesWithLanguage prefixes);

  Language getJavaLanguage();

  JavaInJspQuoteHandler createJavaInJspQuoteHandler();

  PsiFile createJavaFile(JspxFileViewProvider provider);
}

package com.intellij.psi.jsp;

import com.intellij.lang.jsp.JspFileViewProviderImpl;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BaseJspUtil {
  private static final String JSP_NS = "http://java.sun.com/JSP/Page";
  private static final String DIRECTIVE_PREFIX = "directive.";

  /** The kind of a directive tag: a JSP directive, or a JSPX tag "jsp:directive.X"; null for other tags. */
  public static JspDirectiveKind getDirectiveKindByTag(XmlTag tag) {
    // && binds tighter than ||. A JspDirective counts whatever its namespace; any other tag needs
    // the JSP namespace and a local name starting "directive.".
    if (tag instanceof JspDirective || JSP_NS.equals(tag.getNamespace()) && tag.getLocalName().startsWith(DIRECTIVE_PREFIX)) {
      // Directives are matched by name and JSPX tags by local name. For example,
      // "jsp:directive.page" has the local name "directive.page", which gives PAGE.
      return getDirectiveKindByName(tag instanceof JspDirective ? tag.getName() : tag.getLocalName());
    }
    return null;
  }

  /** The kind named "X" or "directive.X", or null. */
  public static JspDirectiveKind getDirectiveKindByName(String name) {
    if (name.startsWith(DIRECTIVE_PREFIX)) name = name.substring(DIRECTIVE_PREFIX.length());
    for (JspDirectiveKind kind : JspDirectiveKind.values()) {
      // Enum names are lower-cased with Locale.ROOT, so the match does not depend on the default
      // locale. The input is compared as is, so "Page" finds nothing.
      if (kind.name().toLowerCase(Locale.ROOT).equals(name)) return kind;
    }
    return null;
  }

  /** The local name of a directive tag of the kind in the JSP namespace: "directive.X". */
  public static String getDirectiveAttributeName(JspDirectiveKind kind, BaseJspFile file) {
    // For example, INCLUDE gives "directive.include".
    return DIRECTIVE_PREFIX + kind.name().toLowerCase(Locale.ROOT);
  }

  /** The JSP page or document the file is, or null. */
  public static BaseJspFile getJspFile(PsiFile file) {
    return file instanceof BaseJspFile ? (BaseJspFile)file : null;
  }

  /**
   * Hands each other file included, directly or not, by the include directives to the processor,
   * each once, until it says stop. An included file is read as a JSP page whatever its extension.
   */
  @SuppressWarnings("unchecked")
  public static <T extends BaseJspFile> void visitAllIncludedFilesRecursively(T file, Processor<T> processor) {
    Set<VirtualFile> visited = new HashSet<VirtualFile>();
    // The start file is marked first, so an include cycle back to it never hands it to the
    // processor.
    visited.add(file.getVirtualFile());
    visitIncludedFiles(file, processor, visited);
  }

  @SuppressWarnings("unchecked")
  private static <T extends BaseJspFile> boolean visitIncludedFiles(T file, Processor<T> processor, Set<VirtualFile> visited) {
    // Only this file's own directives; the recursion covers the files they include.
    for (XmlTag include : file.getDirectiveTags(JspDirectiveKind.INCLUDE, false)) {
      T included = (T)getIncludedFile(file, include.getAttributeValue("file"));
      // Unresolved files are skipped, and a file reached twice is handed over once.
      if (included == null || !visited.add(included.getVirtualFile())) continue;
      // Depth-first: a file's includes come before its next sibling. A false from any level stops
      // the whole walk.
      if (!processor.process(included) || !visitIncludedFiles(included, processor, visited)) return false;
    }
    return true;
  }

  /** The file at the path from the page's folder, as a JSP page. */
  private static BaseJspFile getIncludedFile(BaseJspFile page, String path) {
    VirtualFile folder = page.getVirtualFile().getParent();
    // A directive without a file attribute, or a page with no parent folder, gives null.
    if (path == null || folder == null) return null;
    VirtualFile file = folder.findFileByRelativePath(path);
    if (file == null || file.isDirectory()) return null;
    PsiFile psiFile = page.getManager().findFile(file);
    if (psiFile instanceof BaseJspFile) return (BaseJspFile)psiFile;
    // A file that is not already a JSP PSI file is read as NewJspLanguage through a new view
    // provider.
    return getJspFile(new JspFileViewProviderImpl(page.getManager(), file, true).getPsi(NewJspLanguage.INSTANCE));
  }
}

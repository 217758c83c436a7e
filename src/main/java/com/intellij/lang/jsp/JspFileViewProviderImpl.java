package com.intellij.lang.jsp;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View provider of JSP pages: the JSP tree, the Java tree and the tree of the HTML template data.
 */
public class JspFileViewProviderImpl extends MultiplePsiFilesPerDocumentFileViewProvider implements JspFileViewProvider {
  /** The prefix attribute of a taglib directive, or the prefix of an xmlns declaration. */
  private static final Pattern PREFIX = Pattern.compile("<%@\\s*taglib\\s[^%]*?prefix\\s*=\\s*[\"']([^\"']+)[\"']|xmlns:([\\w.-]+)\\s*=");

  /** The tag prefixes a page takes from its context, as the Java-in-JSP provider fills them. */
  public static class PrefixesWithLanguage {
    public final Set<String> prefixes = new LinkedHashSet<String>();
  }

  public JspFileViewProviderImpl(PsiManager manager, VirtualFile file, boolean physical) {
    super(manager, file, physical);
  }

  public Language getBaseLanguage() {
    // Other code compares languages to this instance by identity.
    return NewJspLanguage.INSTANCE;
  }

  public Language getTemplateDataLanguage() {
    return HTMLLanguage.INSTANCE;
  }

  public Set<Language> getLanguages() {
    // Ordered, with the base language first, then Java, then the template language.
    Set<Language> languages = new LinkedHashSet<Language>(3);
    languages.add(NewJspLanguage.INSTANCE);
    languages.add(JspWithOtherWorldIntegrationService.getJavaLanguage());
    languages.add(getTemplateDataLanguage());
    return languages;
  }

  /**
   * "jsp", the prefixes of the text's taglib directives and xmlns declarations, and those the
   * Java-in-JSP provider knows from the page's context.
   */
  public Set<String> getKnownTaglibPrefixes(CharSequence text) {
    // Insertion-ordered: "jsp" comes first, repeats are dropped, and the order of first appearance
    // is kept.
    Set<String> prefixes = new LinkedHashSet<String>();
    prefixes.add("jsp");
    // Each match fills exactly one of the two groups.
    Matcher matcher = PREFIX.matcher(text);
    while (matcher.find()) prefixes.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
    PrefixesWithLanguage context = new PrefixesWithLanguage();
    // The provider only adds to context.prefixes, which starts empty here.
    JspWithOtherWorldIntegrationService.getInstance().fillContextPrefixes(this, context);
    prefixes.addAll(context.prefixes);
    return prefixes;
  }

  protected PsiFile createFile(Language lang) {
    if (lang == JspWithOtherWorldIntegrationService.getJavaLanguage()) {
      return JspWithOtherWorldIntegrationService.getInstance().createJavaFile(this);
    }
    if (lang == getTemplateDataLanguage()) return new JspTemplateFile(this);
    // Any language other than the three gets no file.
    return lang == getBaseLanguage() ? JspWithOtherWorldIntegrationService.getInstance().createJspFile(this) : null;
  }

  protected JspFileViewProviderImpl cloneInner(VirtualFile virtualFile) {
    // The copy is never physical, whatever this provider is.
    return new JspFileViewProviderImpl(getManager(), virtualFile, false);
  }
}

/*
 * A view provider for JSPX documents whose base language is JSPX and whose template-data language
 * is XHTML. Its PSI roots are JSPX and whatever Java language JspWithOtherWorldIntegrationService
 * reports. createFile builds the Java root through that service's provider, and the JSPX root
 * through the registered parser definition. Requests for XHTML PSI are redirected to the JSPX
 * root.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspxFileViewProviderImpl extends MultiplePsiFilesPerDocumentFileViewProvider implements JspxFileViewProvider {
  public JspxFileViewProviderImpl(PsiManager psiManager,
                                  final VirtualFile virtualFile,
                                  final boolean physical) {
    super(psiManager, virtualFile, physical);
  }

  @Override
  @NotNull
  public Language getBaseLanguage() {
    return JSPXLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public Language getTemplateDataLanguage() {
    return XHTMLLanguage.INSTANCE;
  }

  @Override
  @NotNull
  public Set<Language> getLanguages() {
    // The insertion order keeps JSPX first, with the Java language second.
    final Set<Language> languages = new LinkedHashSet<Language>(2);
    languages.add(JSPXLanguage.INSTANCE);
    languages.add(JspWithOtherWorldIntegrationService.getJavaLanguage());
    return languages;
  }

  @Override
  public boolean supportsIncrementalReparse(@NotNull final Language rootLanguage) {
    // The base language is always JSPX, so only the Java root is refused incremental reparsing.
    // Every other root language allows it.
    return  !(getBaseLanguage() == JSPXLanguage.INSTANCE && rootLanguage == JspWithOtherWorldIntegrationService.getJavaLanguage());
  }

  protected PsiFile getPsiInner(Language target) {
    // There is no separate XHTML root, so asking for XHTML returns the JSPX file.
    if(target == XHTMLLanguage.INSTANCE && getBaseLanguage() == JSPXLanguage.INSTANCE) {
      target = JSPXLanguage.INSTANCE;
    }
    return super.getPsiInner(target);
  }

  protected JspxFileViewProviderImpl cloneInner(VirtualFile virtualFile) {
    // Copies are always created as non-physical, whatever the physical flag of this provider.
    return new JspxFileViewProviderImpl(getManager(), virtualFile, false);
  }

  @Nullable
  protected PsiFile createFile(Language lang) {
    // Checked before the base language, so the Java root always comes from the integration
    // provider. With the fallback provider, this is the plain-text file.
    if (lang == JspWithOtherWorldIntegrationService.getJavaLanguage()) {
      return JspWithOtherWorldIntegrationService.getInstance().createJavaFile(this);
    }
    if (lang == getBaseLanguage()) {
      final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
      return parserDefinition.createFile(this);
    }
    // Languages other than Java and JSPX get no PSI file.
    return null;
  }
}

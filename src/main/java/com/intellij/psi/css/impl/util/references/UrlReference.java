/*
 * Resolves the text of a CSS url value, with an optional leading quote stripped, to a PSI file,
 * recording why resolution failed for getUnresolvedMessage. Data URIs and "#{" expressions resolve
 * to the element itself. Absolute and protocol-relative URLs are first mapped through the external
 * resource registry, and the file found must match an optional required file type.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.codeInsight.daemon.XmlErrorMessages;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.VirtualFileUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class UrlReference implements CssReference {
  private final PsiElement myElement;
  /**
   * Set only by failing resolve paths and not cleared by a successful resolve.
   */
  private String myUnresolvedMessage;
  private final FileType myFileType;
  private final boolean myTolerateUnresolved;

  public UrlReference(PsiElement element, FileType fileType, boolean tolerateUnresolved) {
    myElement = element;
    myFileType = fileType;
    myTolerateUnresolved = tolerateUnresolved;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    final String text = myElement.getText();
    // Trims one character from each end only when the first is a quote; for "'a.png'" (length 7)
    // the range is 1 to 6.
    final int skip = text.length() > 0 && (text.charAt(0) == '\"' || text.charAt(0) == '\'') ? 1 : 0;
    return new TextRange(skip, text.length() - skip);
  }

  public PsiElement resolve() {
    String url = getCanonicalText();
    if (url.startsWith("data:") || url.startsWith("#{")) return myElement; // data or expression
    if (url.indexOf("://") != -1 || url.startsWith("//")) {
      String location = ExternalResourceManager.getInstance().getResourceLocation(url, getElement().getProject());
      // Identity test: the URL counts as unregistered when the manager hands back the very same
      // string instance.
      if (url == location) {
        // With tolerateUnresolved, unregistered remote URLs resolve to the element itself instead
        // of failing.
        if (myTolerateUnresolved) return myElement;
        myUnresolvedMessage = XmlErrorMessages.message("uri.is.not.registered");
        return null; // uri is a system id or is not registered in the meta data
      }
      url = location;
    }

    // A mapped location or a relative path is looked up relative to the file containing the
    // element.
    PsiFile file = VirtualFileUtil.findPsiFile(myElement.getContainingFile(), url);
    if (file == null) {
      myUnresolvedMessage = CssBundle.message("invalid.file.reference");
      return null;
    }
    // A null file type accepts any file.
    if (myFileType != null && file.getFileType() != myFileType) {
      myUnresolvedMessage = CssBundle.message("file.refers.not.to", myFileType.getName());
      return null;
    }
    return file;
  }

  @NotNull
  public String getCanonicalText() {
    final String text = myElement.getText();
    final int skip = text.length() > 0 && (text.charAt(0) == '\"' || text.charAt(0) == '\'') ? 1 : 0;
    // Texts shorter than two characters give ""; "\"x.css\"" gives x.css.
    return text.length() >= 2 ? text.substring(skip, text.length() - skip): "";
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    return false;
  }

  @NotNull
  public Object[] getVariants() {
    final String text = getCanonicalText();

    // Registered resource URLs are offered only once the typed text contains "://".
    if (text.indexOf("://")!=-1) {
      final String[] resourceUrls = ExternalResourceManagerImpl.getInstance().getResourceUrls(null, false);
      if (resourceUrls != null) return resourceUrls;
    }
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  public boolean isSoft() {
    return false;
  }

  public String getUnresolvedMessage() {
    return myUnresolvedMessage;
  }
}

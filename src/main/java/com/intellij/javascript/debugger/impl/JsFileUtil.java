/*
 * Static helpers for the JavaScript debugger. They classify files as HTML, XHTML or JavaScript,
 * and test whether a document line holds JavaScript code, optionally only code inside XML
 * attribute values such as inline event handlers. They also convert URLs between the form a
 * browser reports and the form the IDE virtual file system expects, adjusting the slashes after
 * "file:" by operating system.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.Processor;
import com.intellij.util.io.URLUtil;
import com.intellij.xdebugger.XDebuggerUtil;

import org.jetbrains.annotations.NotNull;

public class JsFileUtil {
  private static final String LOCALHOST_URL_PREFIX = "file://localhost/";

  private JsFileUtil() {
  }

  public static boolean isHtmlOrJavaScript(@NotNull VirtualFile file) {
    final FileType type = file.getFileType();
    return type == StdFileTypes.HTML || type == StdFileTypes.XHTML || type == JavaScriptSupportLoader.JAVASCRIPT;
  }

  public static boolean containsJSElement(int line, Project project, Document document, final boolean inEventHandler) {
    // A Ref holds the result because the anonymous processor cannot assign a local variable.
    final Ref<Boolean> containsJSElement = Ref.create(false);
    XDebuggerUtil.getInstance().iterateLine(project, document, line, new Processor<PsiElement>() {
      public boolean process(final PsiElement psiElement) {
        // Whitespace and anything inside a comment are skipped; the first remaining element with a
        // qualifying JSElement ancestor, itself included, sets the flag and returns false to stop
        // the line iteration.
        if (!(psiElement instanceof PsiWhiteSpace) &&
            PsiTreeUtil.getParentOfType(psiElement, PsiComment.class, false) == null) {
          final JSElement jsElement = PsiTreeUtil.getParentOfType(psiElement, JSElement.class, false);
          if (jsElement != null && (!inEventHandler || isInEventHandler(jsElement))) {
            containsJSElement.set(true);
            return false;
          }
        }
        return true;
      }
    });
    return containsJSElement.get();
  }

  private static boolean isInEventHandler(@NotNull JSElement jsElement) {
    // Inline event handler code is JavaScript nested inside an XML attribute value, as in
    // onclick="...".
    return PsiTreeUtil.getParentOfType(jsElement, XmlAttributeValue.class) != null;
  }

  public static String trimUrlParameters(@NotNull String url) {
    // The URL is cut at the first '?', '#' or ';', so "js/app.js?v=2#top" becomes "js/app.js"; a
    // URL without these characters is returned unchanged.
    int end = StringUtil.findFirst(url, new CharFilter() {
      public boolean accept(char ch) {
        return ch == '?' || ch == '#' || ch == ';';
      }
    });
    return end != -1 ? url.substring(0, end) : url;
  }

  @NotNull
  public static String convertToIdeaUrl(@NotNull String jsUrl) {
    // Percent sequences are decoded before normalizing, so "%20" is already a space in the checks
    // below.
    String url = VfsUtil.fixURLforIDEA(URLUtil.unescapePercentSequences(jsUrl));
    // remove the localhost host part
    if (SystemInfo.isUnix && url.startsWith(LOCALHOST_URL_PREFIX)) {
      return "file:///" + url.substring(LOCALHOST_URL_PREFIX.length());
    }
    else {
      // drop the extra slash before a Windows drive letter
      String filePrefix = "file:///";
      int colonPosition = filePrefix.length() + 1/*Windows drive letter*/;
      if (SystemInfo.isWindows && url.startsWith(filePrefix) && url.length() > colonPosition && url.charAt(colonPosition) == ':') {
        return "file://" + url.substring(filePrefix.length());
      }
      else {
        return url;
      }
    }
  }

  @NotNull
  static public String convertToBrowserUrl(@NotNull String jsUrl) {
    String url = jsUrl;

    if ("file".equals(VirtualFileManager.extractProtocol(jsUrl))) {
      String path = VirtualFileManager.extractPath(jsUrl);
      if (SystemInfo.isWindows && !path.startsWith("/")) {
        // use file:/// rather than file:// for Windows paths
        url = "file:///" + path;
      }
    }

    // Spaces are escaped for every URL, file or not; no other character is encoded.
    return StringUtil.replace(url, " ", "%20");
  }
}

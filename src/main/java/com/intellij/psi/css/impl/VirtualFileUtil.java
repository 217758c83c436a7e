package com.intellij.psi.css.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the files that links and imports name by path.
 */
public class VirtualFileUtil {
  private VirtualFileUtil() {
  }

  /**
   * The file a path names as seen from the base file: a relative path from the base file's
   * directory; a path starting with '/' from the web root, taken as the nearest directory above
   * the base file that holds it. A query ("?...") or fragment ("#...") is ignored. Null when there
   * is no such file or the base file is not on disk.
   */
  @Nullable
  public static PsiFile findPsiFile(PsiFile base, String path) {
    if (base == null || path == null) return null;
    // The original file is used, so a copy resolves paths like the file on disk.
    final VirtualFile baseFile = base.getOriginalFile().getVirtualFile();
    final VirtualFile directory = baseFile == null ? null : baseFile.getParent();
    if (directory == null) return null;

    int end = path.length();
    // The path is cut at whichever of '?' and '#' comes first: "a.css?v=2#x" becomes "a.css".
    if (path.indexOf('?') != -1) end = Math.min(end, path.indexOf('?'));
    if (path.indexOf('#') != -1) end = Math.min(end, path.indexOf('#'));
    path = path.substring(0, end).trim();
    if (path.length() == 0) return null;

    VirtualFile file = null;
    if (path.startsWith("/")) {
      // The walk goes up from the base's directory, and the first ancestor that holds the path
      // counts as the web root.
      for (VirtualFile root = directory; root != null && file == null; root = root.getParent()) {
        file = root.findFileByRelativePath(path.substring(1));
      }
    } else {
      file = directory.findFileByRelativePath(path);
    }

    // A path that names a directory gives null.
    return file == null || file.isDirectory() ? null : base.getManager().findFile(file);
  }
}

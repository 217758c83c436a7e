package com.intellij.psi.css;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import host.HostProject;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Files for the CSS tests, parsed through the registered CSS support. */
public final class CssTestUtil {
  private CssTestUtil() {
  }

  public static CssFile parse(String text) {
    // Always named a.css, which selects the CSS file type; the file is made from text, not disk,
    // so use open for references between files.
    return (CssFile)PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText("a.css", text);
  }

  /** Writes the file and opens it from disk, so that relative references between files resolve. */
  public static CssFile open(Path dir, String name, String text) throws IOException {
    // An existing file of the name is overwritten; the folder must already exist.
    Files.writeString(dir.resolve(name), text);
    // Null when the file is not found; a ClassCastException when it is not CSS.
    return (CssFile)PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString()));
  }

  /** The component and its descendants of the type, depth first. */
  public static <T> List<T> find(Component component, Class<T> type) {
    List<T> result = new ArrayList<>();
    // The component itself comes first, then each child's subtree in order.
    if (type.isInstance(component)) result.add(type.cast(component));
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) result.addAll(find(child, type));
    }
    return result;
  }
}

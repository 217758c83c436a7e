/*
 * Checks the two ways related files are found for CSS: the registered goto-related providers,
 * asked about a stylesheet's last element, and the related-to-HTML contributors, asked about a
 * page. Files are written to a temporary directory and opened through the PSI manager, and results
 * are compared as sets of file names.
 */
package com.intellij.navigation;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class CssRelatedFilesTest {
  @TempDir Path dir;

  private PsiFile open(String name) {
    return PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString()));
  }

  private static Set<String> names(Set<PsiFile> files) {
    return files.stream().map(PsiFile::getName).collect(Collectors.toSet());
  }

  @Test
  void aStylesheetsImportsAndAPagesLinkedAndImportedStylesheets() throws IOException {
    Files.writeString(dir.resolve("a.css"), "@import \"b.css\"; @import \"missing.css\"; p { }");
    Files.writeString(dir.resolve("b.css"), "@import \"c.css\";");
    Files.writeString(dir.resolve("c.css"), "");
    Files.writeString(dir.resolve("page.html"), "<html><head><link rel='stylesheet' href='a.css'><style>@import 'c.css';</style></head></html>");

    Set<PsiFile> related = new HashSet<>();
    for (Object provider : Registry.extensions("com.intellij.gotoRelatedProvider")) {
      // Only b.css comes back: missing.css resolves to no file, and c.css, which only b.css
      // imports, is not listed.
      for (GotoRelatedItem item : ((GotoRelatedProvider)provider).getItems(open("a.css").getLastChild())) related.add((PsiFile)item.getElement());
    }
    assertEquals(Set.of("b.css"), names(related));

    related.clear();
    for (Object contributor : Registry.extensions("com.intellij.relatedToHtmlFilesContributor")) {
      ((RelatedToHtmlFilesContributor)contributor).fillRelatedFiles((XmlFile)open("page.html"), related);
    }
    // The page yields the linked a.css and the c.css its style block imports, but not b.css, which
    // only a.css imports. Being a set, it also absorbs any file that several contributors report.
    assertEquals(Set.of("a.css", "c.css"), names(related));
  }
}

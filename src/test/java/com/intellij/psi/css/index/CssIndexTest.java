/*
 * Indexes a temporary project of two stylesheets and an HTML page, then checks the file-based CSS
 * index, the font-family index and the go-to-symbol contributor for classes and ids. Before each
 * test the shared project's base folder is switched to the temporary folder, and after each test
 * it is restored. The index helper converts each key's values to strings and collects the keys in
 * a sorted map, so whole index contents can be compared at once.
 */
package com.intellij.psi.css.index;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.ImageIcon;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

class CssIndexTest {
  @TempDir Path dir;
  private VirtualFile myOldBaseDir;

  @BeforeEach
  void setProjectFolder() throws IOException {
    Files.writeString(dir.resolve("a.css"),
                      ".a { color: #F0a }\n#b { border: 1px solid rgb(255, 0, 50%) }\n.a { font-family: 'Open Sans', Arial }\na:hover::before { }");
    Files.writeString(dir.resolve("b.css"), "p.a { font: italic Georgia; color: Blue }");
    Files.writeString(dir.resolve("page.html"), "<html><body><div id=\"x\" class=\"a c\">t</div></body></html>");
    myOldBaseDir = HostProject.INSTANCE.getBaseDir();
    // Indexing then sees only these three files.
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
  }

  @AfterEach
  void resetProjectFolder() {
    HostProject.INSTANCE.setBaseDir(myOldBaseDir);
  }

  /** Per key, the value of each file holding it, the files in name order. */
  private static <V> Map<String, List<String>> index(ID<String, V> id) {
    Map<String, List<String>> result = new TreeMap<>();
    // All keys of the index are collected across the project.
    for (String key : FileBasedIndex.getInstance().getAllKeys(id, HostProject.INSTANCE)) {
      // Each value is turned into a string with String.valueOf, and the values are compared in the
      // order the index returns them.
      result.put(key, FileBasedIndex.getInstance().getValues(id, key, GlobalSearchScope.allScope(HostProject.INSTANCE)).stream()
        .map(String::valueOf).toList());
    }
    return result;
  }

  private static ChooseByNameContributor gotoSymbol() {
    return (ChooseByNameContributor)Registry.extensions("com.intellij.gotoSymbolContributor").stream()
      .filter(c -> c instanceof CssIdClassGotoSymbolContributor).findFirst().orElseThrow();
  }

  @Test
  void indexesSelectorsColoursAndFontFamiliesOfStylesheetsAndPages() {
    // first offset per selector in a stylesheet, every offset in a page; colours in lower case, rgb() at its name
    assertEquals(new TreeMap<>(Map.of(".a", List.of("{1}", "{2}", "{31}"), "#b", List.of("{19}"), "ff00aa", List.of("{12}"),
                                      "~ff007f", List.of("{42}"), ".c", List.of("{31}"), "#x", List.of("{21}"))),
                 index(CssIndex.CSS_INDEX));
    // Both quoted and unquoted families become keys, from both stylesheets.
    assertEquals(Set.of("Open Sans", "Arial", "Georgia"), index(CssFontFamilyIndex.INDEX_ID).keySet());
  }

  @Test
  void goToSymbolFindsClassesAndIdsWithTheirPlaces() {
    // Names are listed without their '.' or '#'.
    assertEquals(Set.of("a", "b", "c", "x"), new TreeSet<>(Arrays.asList(gotoSymbol().getNames(HostProject.INSTANCE, false))));
    // Locations are file:line:column with a 1-based column, so page.html 1:32 is offset 31 plus
    // one.
    assertEquals(List.of("a (a.css:1:2)", "a (b.css:1:3)", "a (page.html:1:32)"),
                 Arrays.stream(gotoSymbol().getItemsByName("a", "a", HostProject.INSTANCE, false))
                   .map(item -> item.getName() + " " + item.getPresentation().getLocationString()).toList());
    NavigationItem id = gotoSymbol().getItemsByName("b", "b", HostProject.INSTANCE, false)[0];
    assertEquals("(a.css:2:1)", id.getPresentation().getLocationString());
    assertEquals("/xml/html_id.png", ((ImageIcon)id.getPresentation().getIcon(false)).getDescription());
    // An unknown name yields an empty array, not null.
    assertEquals(0, gotoSymbol().getItemsByName("missing", "missing", HostProject.INSTANCE, false).length);
  }
}

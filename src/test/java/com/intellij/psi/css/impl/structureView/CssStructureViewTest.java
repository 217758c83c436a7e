/*
 * Builds the structure view of a stylesheet through the factory registered for the CSS language
 * and checks the tree it produces. The file is the root, and its children are rulesets. The
 * imported sheet's ruleset comes first, then the file's own ruleset, then the one nested in the
 * media block. Both files are written to a temporary folder so the import can resolve. The test
 * also checks the icons and the single sorter.
 */
package com.intellij.psi.css.impl.structureView;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssTestUtil;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.ImageIcon;

import static org.junit.jupiter.api.Assertions.*;

class CssStructureViewTest {
  private static List<String> texts(TreeElement[] elements) {
    return Arrays.stream(elements).map(e -> e.getPresentation().getPresentableText()).toList();
  }

  private static String iconPath(TreeElement element) {
    return ((ImageIcon)element.getPresentation().getIcon(false)).getDescription();
  }

  @Test
  void listsTheRulesetsOfImportedSheetsAndMediaBlocks(@TempDir Path dir) throws IOException {
    CssTestUtil.open(dir, "base.css", "p,q{margin:0}");
    CssFile file = CssTestUtil.open(dir, "site.css", "@import \"base.css\";\nb{color:red}\n@media print{a.x{color:blue}}\n");
    PsiStructureViewFactory factory =
      (PsiStructureViewFactory)Registry.extension("com.intellij.lang.psiStructureViewFactory", "language", "CSS");
    StructureViewModel model = ((TreeBasedStructureViewBuilder)factory.getStructureViewBuilder(file)).createStructureViewModel();

    TreeElement root = model.getRoot();
    assertEquals("site.css", root.getPresentation().getPresentableText());
    // Icons are compared through their description, which here holds the resource path.
    assertEquals("/fileTypes/css.png", iconPath(root));
    TreeElement[] rulesets = root.getChildren();
    assertEquals(List.of("p,q", "b", "a.x"), texts(rulesets));
    assertEquals("/xml/css_class.png", iconPath(rulesets[0]));
    // A ruleset node is a leaf, and its declarations are not listed beneath it.
    assertEquals(0, rulesets[0].getChildren().length);

    assertEquals(1, model.getSorters().length);
    // Sorting with the model's only comparator orders the nodes by text: "a.x", then "b", then
    // "p,q".
    Arrays.sort(rulesets, model.getSorters()[0].getComparator());
    assertEquals(List.of("a.x", "b", "p,q"), texts(rulesets));
  }
}

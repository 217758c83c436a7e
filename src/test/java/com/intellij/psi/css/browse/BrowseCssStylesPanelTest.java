/*
 * Builds a styles tab for a tag in an HTML page and checks the Swing components inside the
 * returned panel. The tab is created through BrowseCssStylesManager, and the components are
 * located with CssTestUtil.find. The test covers the rows of the styles list, the highlighted
 * range in the source preview after a row is selected, and the breadcrumb buttons. Clicking a
 * breadcrumb re-targets the same panel to an ancestor tag. The tab is removed at the end.
 */
package com.intellij.psi.css.browse;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import host.HostProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.Component;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.find;
import static org.junit.jupiter.api.Assertions.*;

class BrowseCssStylesPanelTest {
  @TempDir Path dir;

  /** The rows of the styles list, with the folder of the test's files dropped from the paths. */
  private List<String> rows(BrowseCssStylesPanel panel) {
    // Uses the first CssStyles component in the panel and the first JList inside it.
    JList<?> list = find(find(panel, CssStyles.class).get(0), JList.class).get(0);
    List<String> rows = new ArrayList<>();
    // Each row is the element's toString with the temporary folder prefix removed, so expectations
    // can name files as "a.css".
    for (int i = 0; i < list.getModel().getSize(); i++) rows.add(list.getModel().getElementAt(i).toString().replace(dir + "/", ""));
    return rows;
  }

  @Test
  void listsTheStylesOfTheTagPreviewsTheSelectedOneAndMovesToAnAncestor() throws IOException {
    Files.writeString(dir.resolve("a.css"), "span { color: blue } span:hover { color: navy }");
    Files.writeString(dir.resolve("page.html"), """
      <html><head><link rel="stylesheet" href="a.css"><style>div.note { color: red; }</style></head>
      <body><div id="main" class="note" style="padding: 2px"><span>x</span></div></body></html>""");
    XmlFile file = (XmlFile)PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("page.html").toString()));
    XmlTag div = file.getDocument().getRootTag().findFirstSubTag("body").findFirstSubTag("div");

    // The tab is opened for the span, which is styled only by the rules in the linked a.css.
    BrowseCssStylesPanel panel = BrowseCssStylesManager.getInstance(HostProject.INSTANCE).addStylesTab(div.findFirstSubTag("span"));
    assertEquals(List.of("color   color: blue   (a.css)", ":hover color   color: navy   (a.css)"), rows(panel));

    // Selecting the second row makes the preview show that rule's source.
    find(find(panel, CssStyles.class).get(0), JList.class).get(0).setSelectedIndex(1);
    JTextComponent preview = find(find(panel, CssSourcePreview.class).get(0), JTextComponent.class).get(0);
    Highlighter.Highlight[] highlights = preview.getHighlighter().getHighlights();
    assertEquals(1, highlights.length);
    // The single highlight covers exactly the selected declaration's text.
    assertEquals("color: navy", preview.getText().substring(highlights[0].getStartOffset(), highlights[0].getEndOffset()));

    // Only buttons whose direct parent is the breadcrumbs component are taken. Each label is the
    // tag name, followed by its id after "#" and its classes after ".".
    List<AbstractButton> breadcrumbs = find(panel, AbstractButton.class).stream().filter(b -> b.getParent() instanceof com.intellij.xml.breadcrumbs.BreadcrumbsComponent).toList();
    assertEquals(List.of("html", "body", "div#main.note", "span"), breadcrumbs.stream().map(AbstractButton::getText).toList());
    // Clicking the "div#main.note" crumb makes the same panel list the div's styles instead of the
    // span's.
    breadcrumbs.get(2).doClick();
    // The div's rows include its embedded rule, its inline style attribute and a default "display:
    // block" from the built-in default stylesheet. containsAll is used because further rows may
    // appear, and the actual rows are printed when the check fails.
    assertTrue(rows(panel).containsAll(List.of("color   color: red   (page.html)", "padding   padding: 2px   (page.html)",
                                               "display   display: block   (/css2default_.css)")), rows(panel).toString());
    BrowseCssStylesManager.getInstance(HostProject.INSTANCE).removeStylesTab(panel);
  }
}

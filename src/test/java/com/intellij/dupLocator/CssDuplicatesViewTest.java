/*
 * Checks that the view created for the "CSS" kind shows two duplicate rulesets side by side. Each
 * side has a title made of the file name and 1-based line range, and an editor holding the whole
 * file with only the ruleset's text highlighted. Setting new content whose right fragment was
 * deleted leaves that right side showing what it showed before.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssRuleset;
import host.HostProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JLabel;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.Component;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.find;
import static com.intellij.psi.css.CssTestUtil.open;
import static org.junit.jupiter.api.Assertions.*;

class CssDuplicatesViewTest {
  @TempDir Path dir;

  /**
   * Wraps one ruleset as a single-element fragment, which is the node shape setContent takes for
   * each side.
   */
  private static CodeNode node(CssRuleset ruleset) {
    return new CodeNode(HostProject.INSTANCE, new PsiFragment(new PsiElement[]{ruleset}));
  }

  /** Per side: its title, then each highlighted text of its editor. */
  private static List<List<String>> sides(DuplicatesView view) {
    List<List<String>> sides = new ArrayList<>();
    for (JTextComponent editor : find(view.getComponent(), JTextComponent.class)) {
      List<String> side = new ArrayList<>();
      // The title label is found three parents above the editor, so this walk breaks if the view
      // nests its editors differently.
      side.add(find(editor.getParent().getParent().getParent(), JLabel.class).get(0).getText());
      // Each highlight is turned back into the text it covers, so a side reads as its title
      // followed by every highlighted span.
      for (Highlighter.Highlight h : editor.getHighlighter().getHighlights()) side.add(editor.getText().substring(h.getStartOffset(), h.getEndOffset()));
      sides.add(side);
    }
    return sides;
  }

  @Test
  void showsBothFragmentsHighlightedAndKeepsASideWhoseFragmentIsGone() throws IOException {
    CssFile a = open(dir, "a.css", "body { margin: 0 }\n.card {\n  color: #333;\n}\n");
    CssFile b = open(dir, "b.css", "/* x */\n.panel {\n  color: #333;\n}\nh1 { color: red }\n");
    CssRuleset[] left = a.getStylesheet().getRulesets();
    CssRuleset[] right = b.getStylesheet().getRulesets();

    DuplicatesView view = DuplicatesView.create("CSS", HostProject.INSTANCE);
    assertInstanceOf(CssDuplicatesView.class, view);
    view.setContent(node(left[1]), node(right[0]));
    assertEquals(List.of(List.of("a.css (lines 2-4)", ".card {\n  color: #333;\n}"), List.of("b.css (lines 2-4)", ".panel {\n  color: #333;\n}")), sides(view));
    // The second editor holds all of b.css, not just the highlighted ruleset.
    assertEquals(b.getText(), find(view.getComponent(), JTextComponent.class).get(1).getText());

    // right[1] is the h1 ruleset; it is deleted before it reaches the view.
    PsiElement gone = right[1];
    gone.delete();
    view.setContent(node(left[0]), node((CssRuleset)gone));
    assertEquals(List.of(List.of("a.css (lines 1-1)", "body { margin: 0 }"), List.of("b.css (lines 2-4)", ".panel {\n  color: #333;\n}")), sides(view));
    Disposer.dispose(view);
  }
}

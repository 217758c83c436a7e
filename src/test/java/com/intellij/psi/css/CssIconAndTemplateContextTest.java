/*
 * Checks two pieces of registered CSS support. The first is which icon the icon providers give to
 * CSS elements. The second is where the live-template context with id "CSS" counts as active, both
 * in a .css file and inside an HTML <style> block.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.ide.IconProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.impl.util.CssHighlighter;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssIconAndTemplateContextTest {
  /**
   * Asks each registered icon provider in turn, always with flags 0, and returns the first
   * non-null icon. It returns null when no provider knows the element.
   */
  private static Icon icon(PsiElement element) {
    for (IconProvider provider : IconProvider.EXTENSION_POINT_NAME.getExtensions()) {
      Icon icon = provider.getIcon(element, 0);
      if (icon != null) return icon;
    }
    return null;
  }

  @Test
  void givesStylesheetsTheCssIcon() {
    CssFile file = parse("a{color:red}");
    assertSame(CssFileType.ICON, icon(file.getStylesheet()));
    // A ruleset inside the stylesheet gets no icon from any provider. Only the stylesheet itself
    // carries the CSS file-type icon.
    assertNull(icon(file.getStylesheet().getRulesets()[0]));
  }

  @Test
  void tellsCssPlacesForLiveTemplates() {
    TemplateContextType css = Registry.extensions("com.intellij.liveTemplateContext").stream().map(TemplateContextType.class::cast)
      .filter(t -> t.getContextId().equals("CSS")).findFirst().orElseThrow();
    assertTrue(css.isInContext(parse("a{color:red}"), 0));
    String html = "<style>a{color:red}</style><p>x</p>";
    PsiFile page = PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText("a.html", html);
    // The offset of "color" lies inside the <style> element, so the CSS context applies in the
    // HTML page.
    assertTrue(css.isInContext(page, html.indexOf("color")));
    // The offset of "x<" is the paragraph text "x" after the style block, which is plain HTML and
    // therefore outside the CSS context.
    assertFalse(css.isInContext(page, html.indexOf("x<")));
    assertInstanceOf(CssHighlighter.class, css.createHighlighter());
  }
}

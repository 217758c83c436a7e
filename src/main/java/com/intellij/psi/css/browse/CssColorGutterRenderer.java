/*
 * Renders the gutter icon for a CSS declaration's color or colors. Clicking it opens a color
 * chooser and rewrites that color in the file. getIcon draws a single swatch, a multi-color icon
 * from the array, or an empty 8-pixel icon. The click action exists only when getSingleColorValue
 * finds one PSI element holding the color. The new value keeps the old notation: an hsl or rgb
 * function stays that function, and anything else is written as hex, or as rgb when translucent.
 * It is produced by parsing a throwaway stylesheet and replacing the old element inside a write
 * command.
 */
package com.intellij.psi.css.browse;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.ui.ColorChooser;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.xml.util.ColorIconCache;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CssColorGutterRenderer extends GutterIconRenderer {

  /**
   * Always the declaration being annotated; getClickAction and getTooltipText cast it back to
   * CssDeclaration.
   */
  protected PsiElement myElement;

  /**
   * getIcon checks myColor first, then this array, so when both are set the array is not drawn.
   */
  private final Color[] myColorValues;
  private final Color myColor;

  public CssColorGutterRenderer(CssDeclaration declaration, Color[] colorValues, Color color) {
    myColorValues = colorValues;
    myColor = color;
    myElement = declaration;
  }

  public AnAction getClickAction() {
    // This is computed each time the gutter asks for the action; a null or invalid element means
    // the icon is not clickable.
    final PsiElement element = getSingleColorValue((CssDeclaration)myElement);
    if (element != null && element.isValid()) {
      return new AnAction() {
        public void actionPerformed(AnActionEvent e) {
          final Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
          if (editor == null) return;
          String message = CssBundle.message("css.choose.color.dialog.title");
          // The chooser opens on the element's current color; cancelling returns null and leaves
          // the file untouched.
          final Color color = ColorChooser.chooseColor(editor.getComponent(), message, CssUtil.getColor(element), true);
          if (color == null) return;

          final PsiFile psiFile = e.getData(LangDataKeys.PSI_FILE);
          if (psiFile == null) {
            return;
          }

          final Project project = psiFile.getProject();
          // This stops if the file cannot be made writable.
          if (!CodeInsightUtilBase.prepareFileForWrite(psiFile)) {
            return;
          }

          CssTerm term = CssUtil.getColorTerm(element);
          assert term != null : element.getText();
          PsiElement firstChild = term.getFirstChild();
          assert firstChild != null;
          String text = null;
          // Function names other than hsl, hsla, rgb and rgba leave text null, so nothing is
          // replaced. For hex or keyword values, a color with alpha below 255, say 128, is written
          // with toRgbColor, and an opaque one as hex.
          if (firstChild.getNode() instanceof CssFunction) {
            CssFunction cssFunction = (CssFunction)firstChild.getNode();
            String functionName = cssFunction.getFunctionName();
            if ("hsl".equals(functionName) || "hsla".equals(functionName)) {
              text = CssUtil.toHslColor(color);
            }
            else if ("rgb".equals(functionName) || "rgba".equals(functionName)) {
              text = CssUtil.toRgbColor(color);
            }
          }
          else {
            if (color.getAlpha() < 255) {
              text = CssUtil.toRgbColor(color);
            }
            else {
              text = CssUtil.toHexColor(color);
            }
          }

          if (text != null) {
            // parse a throwaway declaration to get PSI for the new color value
            final CssFile cssFile = (CssFile)PsiFileFactory.getInstance(project).createFileFromText("dummy.css", ".dummy { color: " + text + ";");
            // The parsed text has a single ruleset holding a single declaration, so index 0 of
            // each picks the new "color" declaration.
            final CssDeclaration cssDeclaration = cssFile.getStylesheet().getRulesets()[0].getBlock().getDeclarations()[0];

            // The element is checked again because the PSI may have changed while the modal
            // chooser was open.
            if (element.isValid()) {
              new WriteCommandAction(project) {
                protected void run(Result result) throws Throwable {
                  // A whole term list is swapped for the new value, while a single term is swapped
                  // for the first child of that value.
                  if (element instanceof CssTermList) {
                    element.replace(cssDeclaration.getValue());
                  }
                  else if (element instanceof CssTerm) {
                    element.replace(cssDeclaration.getValue().getChildren()[0]);
                  }
                }
              }.execute();
            }
          }
        }
      };
    }
    return null;
  }

  @Nullable
  private static PsiElement getSingleColorValue(@NotNull CssDeclaration decl) {
    // For shorthands, every color sub-property must map to the identical first PSI element. If,
    // say, border-top-color and border-right-color point at different terms, there is no single
    // place to edit and the result is null. Plain declarations return their whole value.
    if (!decl.isValid()) return null;

    if (decl.isShorthandProperty()) {
      String[] names = decl.expandShorthandProperty();
      PsiElement result = null;
      for (String name : names) {
        if (name.contains("color")) {
          PsiElement[] values = decl.getShorthandPsiValue(name);
          if (values != null) {
            if (result == null) {
              result = values[0];
            }
            else if (result != values[0]) {
              result = null;
              break;
            }
          }
        }
      }
      return result;
    }
    else {
      return decl.getValue();
    }
  }

  public String getTooltipText() {
    // The tooltip is rebuilt from the declaration on every request, so it follows edits made since
    // the annotation.
    return CssColorAnnotator.getToolTip((CssDeclaration) myElement);
  }

  @NotNull
  public Icon getIcon() {
    Icon icon = EmptyIcon.ICON_8;
    if (myColor != null) {
      icon = ColorIconCache.getIconCache().getIcon(myColor, 8);
    }
    else if (myColorValues != null) {
      icon = new ColorIconCache.ColorIcon(8, myColorValues);
    }
    return icon;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CssColorGutterRenderer that = (CssColorGutterRenderer)o;

    // The arrays are compared by content, so two renderers built from equal colors for the same
    // declaration count as equal.
    return Comparing.equal(myColor, that.myColor) && Arrays.equals(myColorValues, that.myColorValues) && (myElement != null
           ? myElement.equals(that.myElement)
           : that.myElement == null);
  }

  @Override
  public int hashCode() {
    int result = myColor != null ? myColor.hashCode() : 0;
    // Arrays.hashCode matches the Arrays.equals used in equals, which keeps equal renderers at
    // equal hash codes.
    result = 31 * result + (myColorValues != null ? Arrays.hashCode(myColorValues) : 0);
    result = 31 * result + (myElement != null ? myElement.hashCode() : 0);
    return result;
  }
}

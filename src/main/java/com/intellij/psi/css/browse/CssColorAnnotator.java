/*
 * Adds gutter color swatches to CSS declarations whose value resolves to a color, and builds the
 * HTML tooltip that lists those colors. annotate acts only on CssDeclaration elements, and only
 * while the web editor option for gutter color previews is on. Shorthand declarations collect up
 * to four sub-property colors; other declarations need "color" in their lowercased property name.
 * The CssColorGutterRenderer it attaches calls back into getToolTip, which assembles an HTML table
 * from the start, append and finish helpers, one row per color.
 */
package com.intellij.psi.css.browse;

import com.intellij.application.options.editor.WebEditorOptions;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;

import java.awt.Color;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssColorAnnotator implements Annotator {

  @NonNls
  private static final String COLOR_DECLARATION = "color";

  /**
   * Returns null when no color is found, so the gutter icon then shows no tooltip. For shorthands,
   * each expanded sub-property whose name contains "color" gets its own row. Otherwise the single
   * row is labelled with the canonical property name.
   */
  static String getToolTip(CssDeclaration declaration) {
    StringBuilder sb = startColorPreviewCode();

    boolean ok = false;
    if (declaration.isShorthandProperty()) {
      String[] strings = declaration.expandShorthandProperty();
      for (String string : strings) {
        if (string.contains(COLOR_DECLARATION)) {
          // Only the first PSI value of each sub-property is used; one with no value has no color.
          PsiElement[] values = declaration.getShorthandPsiValue(string);
          Color color = values != null && values.length > 0 ? CssUtil.getColor(values[0]) : null;
          if (color != null) {
            ok = true;
            appendOneColoredProperty(sb, string, color);
          }
        }
      }
    }
    else {
      Color color = CssUtil.getColor(declaration.getValue());
      if (color != null) {
        ok = true;
        appendOneColoredProperty(sb, CssDescriptorsUtil.getCannonicalPropertyName(declaration), color);
      }
    }

    if (!ok) {
      return null;
    }
    return finishColorPreviewCode(sb);
  }

  /**
   * Opens the HTML and the table; every row appended afterwards must be followed by
   * finishColorPreviewCode to close both.
   */
  static StringBuilder startColorPreviewCode() {
    StringBuilder sb = new StringBuilder("<html><body>");
    sb.append("<table style=\"padding: 2px 0;\" cellspacing=\"2\">");
    return sb;
  }

  static String finishColorPreviewCode(StringBuilder sb) {
    sb.append("</table>");
    sb.append("</body></html>");
    return sb.toString();
  }

  /**
   * The cell's text color is chosen by HSB brightness so the hex stays readable. Pure yellow has
   * brightness 1.0, above 0.7, so its text is black; navy has brightness 128/255 ≈ 0.50, so its
   * text is white.
   */
  static void appendOneColoredProperty(@NotNull StringBuilder sb, @NotNull String propertyName, @NotNull Color color) {
    sb.append("<tr><td valign=\"bottom\">").append(propertyName).append(":</td><td style=\"background-color:");
    float[] hsb = new float[3];
    Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
    String textColor = (hsb[2] > .7f ? "black" : "white");

    String hex = CssUtil.toHexColor(color);
    sb.append(hex);
    sb.append("; color:").append(textColor).append("; font-family: monospaced;\" valign=\"bottom\">").
      append(hex).append("</td></tr>");
  }

  /**
   * An explicit color wins. A non-null array yields null so the renderer draws the multi-color
   * icon instead of a single swatch. Otherwise the color is read from the declaration's value.
   */
  private static Color getColor(Color colorValue, Color[] colorValues, CssDeclaration declaration) {
    if (colorValue != null) {
      return colorValue;
    }
    if (colorValues != null) {
      return null;
    }
    return CssUtil.getColor(declaration.getValue());
  }

  public void annotate(@NotNull final PsiElement psiElement, @NotNull AnnotationHolder holder) {
    if (!(psiElement instanceof CssDeclaration)) {
      return;
    }

    WebEditorOptions webEditorOptions = WebEditorOptions.getInstance();
    if (webEditorOptions == null || !webEditorOptions.isShowCssColorPreviewInGutter()) {
      return;
    }

    CssDeclaration declaration = (CssDeclaration) psiElement;
    CssPropertyDescriptor descriptor = CssDescriptorsUtil.getPropertyDescriptor(declaration);

    // The name is lowercased so that a property written as "Background-Color" still matches.
    String name = declaration.getPropertyName().toLowerCase();
    if (descriptor != null && descriptor.isShorthandValue()) {
      String[] names = descriptor.expand(declaration);
      Color[] colours = null;
      boolean colorDefined = false;
      int i = 0;
      for (String s : names) {
        if (s.contains(COLOR_DECLARATION)) {
          // checkCanceled lets a cancelled highlighting pass abort while a long shorthand is being
          // expanded.
          ProgressManager.checkCanceled();
          if (colours == null) {
            // There are four slots, one per side for box shorthands. The index advances only for
            // color sub-properties that have a value, so slots can stay null where a value is not
            // a color.
            colours = new Color[4];
          }
          PsiElement[] values = descriptor.getShorthandPsiValue(declaration, s);
          if (values != null && values.length > 0) {
            // A fifth valued color sub-property stops annotating this declaration altogether.
            if (i >= colours.length) return;
            colours[i] = CssUtil.getColor(values[0]);
            if (colours[i] != null) {
              colorDefined = true;
            }
            i++;
          }
        }
      }
      if (colorDefined) {
        ProgressManager.checkCanceled();
        // For shorthands the info annotation covers the whole declaration; for plain color
        // properties it covers only the value.
        Annotation annotation = holder.createInfoAnnotation(declaration, null);
        annotation.setGutterIconRenderer(createGutterRenderer(declaration, colours));
      }

    }
    else if (name.contains(COLOR_DECLARATION)) {
      CssTermList value = declaration.getValue();
      Color color = CssUtil.getColor(value);
      if (color != null) {
        Annotation annotation = holder.createInfoAnnotation(value, null);
        annotation.setGutterIconRenderer(createGutterRenderer(declaration, null));
      }
    }
  }

  private static CssColorGutterRenderer createGutterRenderer(CssDeclaration declaration, Color[] colours) {
    // Passing null as the explicit color means shorthands get myColor null with the colours array,
    // while plain properties get the value's color and no array.
    return new CssColorGutterRenderer(declaration, colours, getColor(null, colours, declaration));
  }
}

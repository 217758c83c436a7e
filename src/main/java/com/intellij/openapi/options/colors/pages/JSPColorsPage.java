/*
 * Supplies the JSP page of the color settings: the attribute keys a user can recolor, a sample JSP
 * document, and the highlighters that color that sample. The JSP keys cover comments, scripting
 * and directive backgrounds, directive names and attribute names and values. The expression
 * language keys cover background, keywords, identifiers, strings, numbers, parentheses, brackets
 * and bounds. Both highlighters are built for the JSP file type, with null passed for the last two
 * arguments.
 */
package com.intellij.openapi.options.colors.pages;

import com.intellij.ide.highlighter.JspHighlighterFactory;
import com.intellij.openapi.editor.JspHighlighterColors;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.OptionsBundle;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.EditorHighlightingProvidingColorSettingsPage;
import com.intellij.psi.impl.source.jsp.el.ELHighlighter;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class JSPColorsPage implements EditorHighlightingProvidingColorSettingsPage {
  /**
   * No standalone colors are offered, so an empty array is kept instead of null because the getter
   * is declared not-null.
   */
  private static final ColorDescriptor[] COLORS = new ColorDescriptor[0];
  /**
   * Entries are returned in this order. The first six use JSP highlighter keys and the rest use
   * expression language keys from ELHighlighter. The comment entry takes its label from the HTML
   * comment message key.
   */
  private static final AttributesDescriptor[] ATTRS = {
    new AttributesDescriptor(OptionsBundle.message("options.html.attribute.descriptor.comment"),JspHighlighterColors.JSP_COMMENT),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.scripting.background"),JspHighlighterColors.JSP_SCRIPTING_BACKGROUND),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.directive.background"),JspHighlighterColors.JSP_ACTION_AND_DIRECTIVE_BACKGROUND),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.directive.name"      ),JspHighlighterColors.JSP_ACTION_AND_DIRECTIVE_NAME),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.attribute.name"     ),JspHighlighterColors.JSP_ATTRIBUTE_NAME),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.attribute.value"     ),JspHighlighterColors.JSP_ATTRIBUTE_VALUE),

    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.background"      ),ELHighlighter.EL_BACKGROUND),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.keyword"         ),ELHighlighter.EL_KEYWORD),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.identifier"      ),ELHighlighter.EL_IDENT),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.string"          ),ELHighlighter.EL_STRING),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.number"          ),ELHighlighter.EL_NUMBER),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.parens"          ),ELHighlighter.EL_PARENTHS),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.brackets"        ),ELHighlighter.EL_BRACKETS),
    new AttributesDescriptor(OptionsBundle.message("options.jsp.attribute.descriptor.el.bounds"          ),ELHighlighter.EL_BOUNDS)
  };
  @NotNull
  public String getDisplayName() {
    return OptionsBundle.message("options.jsp.display.name");
  }

  public Icon getIcon() {
    // The page shows the JSP file type's own icon.
    return StdFileTypes.JSP.getIcon();
  }

  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    return ATTRS;
  }

  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    return COLORS;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // Built from the JSP file type alone, with project and virtual file passed as null.
    return SyntaxHighlighter.PROVIDER.create(StdFileTypes.JSP, null, null);
  }

  public EditorHighlighter createEditorHighlighter(final EditorColorsScheme scheme) {
    // Takes the given scheme and builds the JSP editor highlighter, again with null for the other
    // two arguments.
    return JspHighlighterFactory.createJSPHighlighter(scheme, null, null);
  }

  @NotNull
  public String getDemoText() {
    // The sample gives each key in ATTRS some text to color. It has a JSP comment, a page
    // directive, a useBean action with attributes, a declaration, and scriptlets and expressions
    // inside HTML. It also has an EL expression with the keyword le, a string, the number 5,
    // brackets, parentheses and its ${ } bounds.
    return "<%-- Sample comment --%>\n" +
           "<%@ page import=\"com.intellij.*\" %>\n" +
           "<jsp:useBean id=\"info\" class=\"com.intellij.Info\" />\n" +
           "<%!\n" +
           "  int i = 0;\n" +
           "%>\n" +
           "<html>\n" +
           "<body>\n" +
           "Welcome to IntelliJ IDEA\n" +
           "${ (info['version'] le 5 )? \"Evaluate latest version\":\"\" }\n"+
           "<% for (i = 1; i < 5; i++) { %>\n" +
           "<h<%= i %>>Try it, it's cool!</h<%= i %>>\n" +
           "<% } %>\n" +
           "</body>\n" +
           "</html>\n" +
           "<!-- HTML comments are seen by clients, JSP aren't -->";
  }

  /**
   * Returns null instead of a map, since getDemoText holds no extra markup meant to be mapped to
   * keys.
   */
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return null;
  }
}

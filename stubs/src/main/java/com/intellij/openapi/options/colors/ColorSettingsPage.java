// Stand-in for the host IDE platform's page of the colour settings: the keys a user can recolour
// and a preview text.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import javax.swing.Icon;
import java.util.Map;

public interface ColorSettingsPage {
    String getDisplayName();

    Icon getIcon();

    AttributesDescriptor[] getAttributeDescriptors();

    ColorDescriptor[] getColorDescriptors();

    /** Highlights the demo text. */
    SyntaxHighlighter getHighlighter();

    String getDemoText();

    /** Markup tags of the demo text mapped to the keys of the text between them, or null for none. */
    Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();
}

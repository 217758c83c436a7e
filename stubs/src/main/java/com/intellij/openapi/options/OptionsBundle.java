// Stand-in for the host IDE platform's bundle of settings texts: the texts the plug-in reads.
package com.intellij.openapi.options;

import java.text.MessageFormat;
import java.util.Map;

public class OptionsBundle {
    /**
     * Only these keys, in a fixed map, where the platform's OptionsBundle reads its texts from a
     * resource bundle.
     */
    private static final Map<String, String> TEXTS = Map.ofEntries(
            Map.entry("options.jsp.display.name", "JSP"),
            Map.entry("options.html.attribute.descriptor.comment", "Comment"),
            Map.entry("options.jsp.attribute.descriptor.scripting.background", "Scripting background"),
            Map.entry("options.jsp.attribute.descriptor.directive.background", "Action/Directive background"),
            Map.entry("options.jsp.attribute.descriptor.directive.name", "Action/Directive name"),
            Map.entry("options.jsp.attribute.descriptor.attribute.name", "Attribute name"),
            Map.entry("options.jsp.attribute.descriptor.attribute.value", "Attribute value"),
            Map.entry("options.jsp.attribute.descriptor.el.background", "EL background"),
            Map.entry("options.jsp.attribute.descriptor.el.keyword", "EL keyword"),
            Map.entry("options.jsp.attribute.descriptor.el.identifier", "EL identifier"),
            Map.entry("options.jsp.attribute.descriptor.el.string", "EL string"),
            Map.entry("options.jsp.attribute.descriptor.el.number", "EL number"),
            Map.entry("options.jsp.attribute.descriptor.el.parens", "EL parentheses"),
            Map.entry("options.jsp.attribute.descriptor.el.brackets", "EL brackets"),
            Map.entry("options.jsp.attribute.descriptor.el.bounds", "EL expression bounds"));

    public static String message(String key, Object... params) {
        String text = TEXTS.get(key);
        if (text == null) throw new IllegalArgumentException("no text for " + key);
        return MessageFormat.format(text, params);
    }
}

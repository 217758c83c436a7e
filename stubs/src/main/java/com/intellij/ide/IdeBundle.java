// Stand-in for the host IDE platform's bundle of IDE texts: the texts the plug-in reads.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.Map;

public class IdeBundle {
    private static final Map<String, String> TEXTS = Map.of("tab.structureview.jsp.view", "JSP");

    public static String message(String key, Object... params) {
        String text = TEXTS.get(key);
        if (text == null) throw new IllegalArgumentException("no text for " + key);
        return MessageFormat.format(text, params);
    }
}

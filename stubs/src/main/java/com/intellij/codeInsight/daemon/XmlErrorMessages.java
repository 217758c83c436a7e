// Stand-in for the host IDE platform's texts of XML problems.
package com.intellij.codeInsight.daemon;

import java.text.MessageFormat;
import java.util.Map;

public class XmlErrorMessages {
    /**
     * This holds only one text, and any other key is formatted as itself, unlike the platform's
     * full bundle.
     */
    private static final Map<String, String> TEXTS = Map.of("uri.is.not.registered", "The URI is not registered");

    public static String message(String key, Object... params) {
        return MessageFormat.format(TEXTS.getOrDefault(key, key), params);
    }
}

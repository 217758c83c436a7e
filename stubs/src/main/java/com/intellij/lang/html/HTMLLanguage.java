// Stand-in for the host IDE platform's HTML language.
package com.intellij.lang.html;

import com.intellij.lang.Language;

/**
 * Extends Language directly, unlike the platform's, which derives from XML.
 */
public class HTMLLanguage extends Language {
    public static final HTMLLanguage INSTANCE = new HTMLLanguage();

    private HTMLLanguage() {
        super("HTML");
    }
}

// Stand-in for the host IDE platform's JavaScript language (of its JavaScript plug-in).
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JavascriptLanguage extends Language {
    public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

    private JavascriptLanguage() {
        super("JavaScript");
    }
}

package com.intellij.lang.apacheConfig;

import com.intellij.lang.Language;

/**
 * The language of Apache httpd configuration files (httpd.conf, .htaccess).
 */
public class ApacheConfigLanguage extends Language {
    /**
     * There is a single instance, which the element types of this language refer to.
     */
    public static final ApacheConfigLanguage INSTANCE = new ApacheConfigLanguage();

    private ApacheConfigLanguage() {
        // Language ids must be unique among registered languages.
        super("ApacheConfig");
    }
}

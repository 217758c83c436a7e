// Stand-in for the host IDE platform's JavaScript plug-in: its file type, registered with the
// host's file types.
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class JavaScriptSupportLoader {
    public static final LanguageFileType JAVASCRIPT = new LanguageFileType(JavascriptLanguage.INSTANCE) {
        public String getName() {
            return "JavaScript";
        }

        public String getDescription() {
            return "JavaScript files";
        }

        public String getDefaultExtension() {
            return "js";
        }

        public Icon getIcon() {
            // Null in this stub, unlike the platform's JavaScript file type, which has an icon.
            return null;
        }
    };
}

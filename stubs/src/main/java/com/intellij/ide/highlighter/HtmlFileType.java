// Stand-in for the host IDE platform's HTML file type.
package com.intellij.ide.highlighter;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class HtmlFileType extends LanguageFileType {
    public static final HtmlFileType INSTANCE = new HtmlFileType();

    private HtmlFileType() {
        super(HTMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "HTML";
    }

    @Override
    public String getDescription() {
        return "HTML files";
    }

    @Override
    public String getDefaultExtension() {
        return "html";
    }

    @Override
    public Icon getIcon() {
        // The icon is null in this stub, while the platform's type gives its HTML file icon.
        return null;
    }
}

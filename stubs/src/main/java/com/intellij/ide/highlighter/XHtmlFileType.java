// Stand-in for the host IDE platform's XHTML file type.
package com.intellij.ide.highlighter;

import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class XHtmlFileType extends LanguageFileType {
    public static final XHtmlFileType INSTANCE = new XHtmlFileType();

    private XHtmlFileType() {
        super(XHTMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "XHTML";
    }

    @Override
    public String getDescription() {
        return "XHTML files";
    }

    @Override
    public String getDefaultExtension() {
        return "xhtml";
    }

    @Override
    public Icon getIcon() {
        // The icon is null in this stub, while the platform's type gives its XHTML file icon.
        return null;
    }
}

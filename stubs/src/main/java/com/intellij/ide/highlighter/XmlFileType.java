// Stand-in for the host IDE platform's XML file type.
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class XmlFileType extends LanguageFileType {
    public static final XmlFileType INSTANCE = new XmlFileType();

    private XmlFileType() {
        super(XMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "XML";
    }

    @Override
    public String getDescription() {
        return "XML files";
    }

    @Override
    public String getDefaultExtension() {
        return "xml";
    }

    @Override
    public Icon getIcon() {
        // The icon is null in this stub, while the platform's type gives its XML file icon.
        return null;
    }
}

// Stand-in for the host IDE platform's table of its own file types.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.JspxFileType;
import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.ide.highlighter.XHtmlFileType;
import com.intellij.ide.highlighter.XmlFileType;

public class StdFileTypes {
    public static final LanguageFileType HTML = HtmlFileType.INSTANCE;
    public static final LanguageFileType XHTML = XHtmlFileType.INSTANCE;
    public static final LanguageFileType XML = XmlFileType.INSTANCE;
    /** The plug-in's JSP and JSPX file types, the same objects whether or not a factory registered them. */
    public static final LanguageFileType JSP = NewJspFileType.INSTANCE;
    public static final LanguageFileType JSPX = JspxFileType.INSTANCE;
}

// Stand-in for the host IDE platform's source of the files related to an HTML file, registered in
// plugin.xml as <relatedToHtmlFilesContributor implementation=".."/>.
package com.intellij.navigation;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Set;

public abstract class RelatedToHtmlFilesContributor {
    public abstract void fillRelatedFiles(XmlFile xhtmlFile, Set<PsiFile> resultSet);
}

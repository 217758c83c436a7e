package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlTag;

public interface JspDeclaration extends XmlTag {
}

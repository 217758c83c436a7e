/*
 * Adds JSP-specific tags to the XML structure view: for each tag it picks a dedicated node for
 * declarations, directives, scriptlets and expressions, and returns null for any other tag.
 */
package com.intellij.ide.structureView.impl.xml;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.jsp.jspView.JspViewDeclarationNode;
import com.intellij.ide.structureView.impl.jsp.jspView.JspViewDirectiveNode;
import com.intellij.ide.structureView.impl.jsp.jspView.JspViewExpressionNode;
import com.intellij.ide.structureView.impl.jsp.jspView.JspViewScriptletNode;
import com.intellij.ide.structureView.xml.XmlStructureViewElementProvider;
import com.intellij.psi.impl.source.jsp.jspXml.JspDeclaration;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.jsp.jspXml.JspExpression;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspXmlStructureViewElementProvider implements XmlStructureViewElementProvider {
  @Nullable
  public StructureViewTreeElement createCustomXmlTagTreeElement(@NotNull XmlTag tag) {
    if (tag instanceof JspDeclaration) return  new JspViewDeclarationNode((JspDeclaration)tag);
    if (tag instanceof JspDirective) return new JspViewDirectiveNode((JspDirective)tag);
    if (tag instanceof JspScriptlet) return new JspViewScriptletNode((JspScriptlet)tag);
    if (tag instanceof JspExpression) return new JspViewExpressionNode((JspExpression)tag);
    return null;
  }
}

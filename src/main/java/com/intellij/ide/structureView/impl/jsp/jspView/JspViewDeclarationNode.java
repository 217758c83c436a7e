/*
 * Structure-view node for a JSP declaration. Its label is the fixed text "jsp:declaration", and
 * the location string shown beside that label is taken from the text of the element's value.
 */
package com.intellij.ide.structureView.impl.jsp.jspView;

import com.intellij.psi.impl.source.jsp.jspXml.JspDeclaration;

import org.jetbrains.annotations.NonNls;

public class JspViewDeclarationNode extends JspViewElementNode<JspDeclaration> {
  public JspViewDeclarationNode(JspDeclaration element) {
    super(element);
  }

  @NonNls
  public String getPresentableText() {
    return "jsp:declaration";
  }

  /**
   * The Java code, without the whitespace around it.
   */
  public String getLocationString() {
    return getElement().getValue().getText().trim();
  }
}

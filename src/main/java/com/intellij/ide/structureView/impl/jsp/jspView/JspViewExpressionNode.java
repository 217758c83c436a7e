/*
 * Structure-view node for a JSP expression. Its label is the fixed text "jsp:expression", and the
 * location string shown beside that label is taken from the text of the element's value.
 */
package com.intellij.ide.structureView.impl.jsp.jspView;

import com.intellij.psi.impl.source.jsp.jspXml.JspExpression;

import org.jetbrains.annotations.NonNls;

public class JspViewExpressionNode extends JspViewElementNode<JspExpression> {
  public JspViewExpressionNode(JspExpression element) {
    super(element);
  }

  @NonNls
  public String getPresentableText() {
    return "jsp:expression";
  }

  /**
   * The Java code, without the whitespace around it.
   */
  public String getLocationString() {
    return getElement().getValue().getText().trim();
  }
}

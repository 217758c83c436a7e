/*
 * Structure-view node for a JSP scriptlet. Its label is the fixed text "jsp:scriptlet", and the
 * location string shown beside that label is taken from the text of the element's value.
 */
package com.intellij.ide.structureView.impl.jsp.jspView;

import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;

import org.jetbrains.annotations.NonNls;

public class JspViewScriptletNode extends JspViewElementNode<JspScriptlet> {
  public JspViewScriptletNode(JspScriptlet element) {
    super(element);
  }

  @NonNls
  public String getPresentableText() {
    return "jsp:scriptlet";
  }

  /**
   * The Java code, without the whitespace around it.
   */
  public String getLocationString() {
    return getElement().getValue().getText().trim();
  }
}

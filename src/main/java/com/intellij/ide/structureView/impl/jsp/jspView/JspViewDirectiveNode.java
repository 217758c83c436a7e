/*
 * Structure-view leaf node for a JSP directive, labelled with the fixed text jsp:directive and
 * described by the directive's name and attributes.
 */
package com.intellij.ide.structureView.impl.jsp.jspView;

import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.xml.XmlAttribute;

import org.jetbrains.annotations.NonNls;

public class JspViewDirectiveNode extends JspViewElementNode<JspDirective> {
  public JspViewDirectiveNode(JspDirective element) {
    super(element);
  }

  @NonNls
  public String getPresentableText() {
    return "jsp:directive";
  }

  /**
   * Appends each attribute's source text after the directive name with one leading space, so a
   * directive with no attributes yields just its name.
   */
  public String getLocationString() {
    StringBuffer text = new StringBuffer(getElement().getName());
    for(XmlAttribute attribute:getElement().getAttributes()) {
      text.append(" ");
      text.append(attribute.getText());
    }
    return text.toString();
  }
}

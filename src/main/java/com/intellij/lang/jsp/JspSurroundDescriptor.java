/*
 * Offers XML surround templates in JSP. A template qualifies when its context enables XML, HTML or
 * JSP.
 */
package com.intellij.lang.jsp;

import com.intellij.codeInsight.template.HtmlContextType;
import com.intellij.codeInsight.template.JspContextType;
import com.intellij.codeInsight.template.XmlContextType;
import com.intellij.codeInsight.template.impl.TemplateContext;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.lang.xml.XmlSurroundDescriptor;

public class JspSurroundDescriptor extends XmlSurroundDescriptor {
  protected boolean isEnabled(TemplateImpl template) {
   return isEnabledInContext(template);
  }

  public boolean isExclusive() {
    // Returning false leaves room for other surround descriptors to apply alongside this one.
    return false;
  }

  public static boolean isEnabledInContext(final TemplateImpl template) {
    final TemplateContext context = template.getTemplateContext();
    // The checks short-circuit, so the first enabled context type decides and the rest are not
    // evaluated.
    return context.isEnabled(new XmlContextType()) ||
           context.isEnabled(new HtmlContextType()) ||
           context.isEnabled(new JspContextType());
  }
}

package com.intellij.psi.jsp.el;

import com.intellij.psi.xml.XmlTagChild;

/**
 * One "${...}" or "#{...}" of a page; its child is the expression.
 */
public interface ELExpressionHolder extends XmlTagChild {
}

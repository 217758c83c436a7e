/*
 * Generic base for the JSP structure-view nodes, parameterised by the XmlTag subtype each one
 * wraps and hands to PsiTreeElementBase.
 */
package com.intellij.ide.structureView.impl.jsp.jspView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class JspViewElementNode<T extends XmlTag> extends PsiTreeElementBase<T> {

  public JspViewElementNode(T tag) {
    super(tag);
  }

  /**
   * Returns no children, so every subclass node is a leaf and its tag's content is never expanded.
   */
  @NotNull
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return Collections.emptyList();
  }
}

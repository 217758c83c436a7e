/*
 * Represents text inside a JSP XML tag as a PSI element whose content is held as a leaf of
 * Java-code token type. Every text edit rebuilds the full string and hands it to setValue, which
 * swaps in a new leaf. Display and physical offsets are identical here, and the parent is expected
 * to be an XmlTag.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.xml.XmlElementImpl;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspXmlText extends XmlElementImpl implements XmlText{

  public JspXmlText() {
    super(BaseJspElementType.JSP_XML_TEXT);
  }

  public String getValue() {
    return getText();
  }

  public void setValue(String value) throws IncorrectOperationException {
    // The whole value becomes one JAVA_CODE leaf built with this tree's char table; only the first
    // child node is replaced, and any later children are left in place.
    LeafElement newChild = Factory.createSingleLeafElement(JspTokenType.JAVA_CODE, value, SharedImplUtil.findCharTableByTree(this), getManager());
    if (getFirstChildNode() != null) {
      replaceChild(getFirstChildNode(), newChild);
    } else {
      addChild(newChild);
    }
  }

  public XmlElement insertAtOffset(XmlElement element, int physicalOffset) throws IncorrectOperationException {
    throw new IncorrectOperationException("Not supported in JspXmlText");
  }

  public void insertText(String text, int displayOffset) throws IncorrectOperationException {
    final String oldText = getText();
    // Example: text "abcd", displayOffset 2, inserted "XY" gives "abXYcd"; an offset outside
    // 0..length makes substring throw.
    setValue(oldText.substring(0, displayOffset) + text + oldText.substring(displayOffset));
  }

  public void removeText(int displayStart, int displayEnd) throws IncorrectOperationException {
    final String oldText = getText();
    // Example: text "abcdef" with start 1 and end 3 gives "adef"; start must not exceed end, and
    // both must lie within the text.
    setValue(oldText.substring(0, displayStart) + oldText.substring(displayEnd));
  }

  public int physicalToDisplay(int offset) {
    // No characters are escaped or collapsed in this text, so a physical offset maps to the same
    // display offset and back.
    return offset;
  }

  public int displayToPhysical(int offset) {
    return offset;
  }

  @Nullable
  public XmlText split(int displayIndex) {
    // Always throws, so callers cannot split this text node.
    throw new UnsupportedOperationException("split is not implemented in : " + getClass());
  }

  public XmlTag getParentTag() {
    // Throws ClassCastException if the parent is not an XmlTag.
    return (XmlTag)getParent();
  }

  public XmlTagChild getNextSiblingInTag() {
    final PsiElement nextSibling = getNextSibling();
    // Yields null when there is no next sibling or it is not a tag child; getPrevSiblingInTag
    // below works the same way.
    return nextSibling instanceof XmlTagChild ? (XmlTagChild)nextSibling : null;
  }

  public XmlTagChild getPrevSiblingInTag() {
    final PsiElement prevSibling = getPrevSibling();
    return prevSibling instanceof XmlTagChild ? (XmlTagChild)prevSibling : null;
  }

  public void accept(@NotNull final PsiElementVisitor visitor) {
    // XML-aware visitors get the text-specific callback; any other visitor sees a generic element.
    if (visitor instanceof XmlElementVisitor) {
      ((XmlElementVisitor)visitor).visitXmlText(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  public String toString() {
    return "JspXmlText";
  }
}

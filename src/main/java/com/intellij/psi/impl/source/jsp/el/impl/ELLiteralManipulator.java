/*
 * Replaces part of an EL literal's text. It splices the new content into the old text, reparses
 * the result wrapped in "${" and "}" inside a throwaway JSP file, and swaps the freshly parsed
 * literal into the original tree in place of the old node.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

public class ELLiteralManipulator extends AbstractElementManipulator<ELLiteralExpression> {

  public ELLiteralExpression handleContentChange(ELLiteralExpression element, TextRange range, String newFullContent)
      throws IncorrectOperationException {

    final String oldExpressionText = element.getText();
    // The range is relative to the literal's own text: for "'abc'" with range 1..4 and content
    // "xy", newText is "'xy'".
    final String newText = oldExpressionText.substring(0, range.getStartOffset()) + newFullContent + oldExpressionText.substring(range.getEndOffset());

    // Parse the new text inside a dummy JSP file
    final XmlFile fileFromText = (XmlFile)PsiFileFactory.getInstance(element.getProject()).createFileFromText("__dummy.jsp", "${" + newText + "}");
    // Takes the first child of the root tag value's first child. This assumes the spliced text
    // reparses with a literal in that position; otherwise the cast on return fails.
    final PsiElement newElement = fileFromText.getDocument().getRootTag().getValue().getChildren()[0].getChildren()[0]; // deref jsp expression literal
    // Replace literal
    element.getNode().getTreeParent().replaceChild(element.getNode(), newElement.getNode());
    // Returns the new node, which now sits in the tree where the old element was.
    return (ELLiteralExpression)newElement;
  }
}

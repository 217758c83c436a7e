/*
 * Splits text that is to be written into a JSP file into alternating whitespace and non-whitespace
 * leaf tokens. For any other file it uses the default XML encoding. encodeXmlTextContents walks
 * the text once and hands each finished run to createNextToken. The resulting leaves are collected
 * under a dummy holder and marked as generated.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.GeneratedMarkerVisitor;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.behavior.DefaultXmlPsiPolicy;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.Nullable;

public class JspPsiPolicy extends DefaultXmlPsiPolicy {
  @Override
  public ASTNode encodeXmlTextContents(String displayText, PsiElement text) {
    final PsiFile containingFile = text.getContainingFile();
    // The holder reuses the character table of the text's own tree, so createNextToken interns
    // fragments in the same table as the surrounding file.
    final FileElement dummyParent = DummyHolderFactory.createHolder(text.getManager(), null, SharedImplUtil.findCharTableByTree(text.getNode())).getTreeElement();

    if(containingFile instanceof BaseJspFile) {
      boolean wsChars = false;
      int fragmentStart = 0;
      // Each time whitespace-ness flips, the run before it becomes a token. For example, "ab  c"
      // flips at 2 and 4, giving the data "ab", the whitespace "  ", and then "c" after the loop.
      for(int i=0; i < displayText.length(); i++) {
        if (wsChars != Character.isWhitespace(displayText.charAt(i))) {
          final ASTNode next = createNextToken(fragmentStart, i, wsChars, dummyParent, displayText);
          // A leading whitespace character flips at index 0 with an empty run, so no leaf is made
          // and fragmentStart stays 0.
          if (next != null) {
            dummyParent.rawAddChildren((TreeElement)next);
            fragmentStart = i;
          }
          wsChars = Character.isWhitespace(displayText.charAt(i));
        }
      }

      // The last run is never closed inside the loop. Empty text yields no leaf here.
      final ASTNode next = createNextToken(fragmentStart, displayText.length(), wsChars, dummyParent, displayText);
      if (next != null) {
        dummyParent.rawAddChildren((TreeElement) next);
      }

      dummyParent.acceptTree(new GeneratedMarkerVisitor());
      return dummyParent.getFirstChildNode();
    }

    return super.encodeXmlTextContents(displayText, text);
  }

  @Nullable
  private static LeafElement createNextToken(int startOffset, int endOffset,boolean isWhitespace,FileElement dummyParent,CharSequence chars) {
    // Zero-length ranges give null, which keeps empty leaves out of the holder.
    if (startOffset != endOffset) {
      IElementType elementType = null;
      CharSequence text = dummyParent.getCharTable().intern(chars, startOffset, endOffset);
      if(isWhitespace) {
        elementType = XmlTokenType.XML_WHITE_SPACE;
      } else {
        elementType = XmlTokenType.XML_DATA_CHARACTERS;
      }
      return ASTFactory.leaf(elementType, text);
    }
    return null;
  }
}

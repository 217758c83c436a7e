package com.intellij.psi.css.actions.ruleset;

import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;

/**
 * A place where a new CSS rule can be created, offered under its title in the create-style popup.
 */
public abstract class StyleCreator {
  private final String myTitle;

  protected StyleCreator(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  /**
   * Creates an empty rule for the class or id the reference names and leaves the caret inside it.
   */
  public abstract void createStyle(PsiFile psiFile, Editor editor, HtmlCssClassOrIdReference reference);

  /**
   * Creates a rule for the class with the declarations of the block, or an empty one when the block
   * is null.
   */
  public abstract void createStyleDeclaration(String className, PsiFile psiFile, CssBlock block)
    throws IncorrectOperationException, IOException;

  /**
   * Adds the rule for the name in the range of the attribute value: "#name" for an id attribute,
   * ".name" for any other, then the braces with the end of the template between them.
   */
  protected void createNewStyle(Template template, PsiElement element, TextRange range) {
    final XmlAttribute attribute = PsiTreeUtil.getParentOfType(element, XmlAttribute.class);
    // An id attribute gets "#"; any other attribute, or an element outside any attribute, gets
    // ".".
    final String prefix = attribute != null && HtmlCssClassOrIdReference.isIdAttribute(attribute) ? "#" : ".";
    // Only the reference's range is the name: in class="a b" the range of b gives ".b { ".
    template.addTextSegment(prefix + range.substring(element.getText()) + " { ");
    // The caret ends here, between the braces, when the template finishes.
    template.addEndVariable();
    template.addTextSegment("}\n");
  }

  /**
   * Appends the rule ".className { ... }" holding the block's declarations, each ended by "; ".
   */
  protected void createNewStyle(StringBuilder builder, String className, CssBlock block) {
    builder.append('.').append(className).append(" { ");
    if (block != null) {
      for (CssDeclaration declaration : block.getDeclarations()) {
        // Each declaration is copied as written and ended by "; ", so "color: red" becomes "color:
        // red; ".
        builder.append(declaration.getText()).append("; ");
      }
    }
    builder.append("}\n");
  }
}

/*
 * Computes and caches the references an EL literal contributes. Registered
 * ElLiteralCustomReferenceProvider extensions are asked first, and the first one that accepts
 * supplies the result. Otherwise a reference from the JSP integration service is created only when
 * the literal's nearest expression ancestor is a slice expression. Results are cached against the
 * literal's text and recomputed whenever that text changes.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.jsp.el.ELSliceExpression;
import com.intellij.psi.jsp.el.ElLiteralCustomReferenceProvider;

import org.jetbrains.annotations.NotNull;

public class ELLiteralExpressionImpl extends ELExpressionImpl implements ELLiteralExpression {
  /**
   * The text the cached references were computed for; together with myReferences it forms the
   * cache.
   */
  private String myReferenceText; // support for faster references resolve
  private PsiReference[] myReferences;

  public ELLiteralExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELLiteral";
  }

  public void accept(@NotNull PsiElementVisitor visitor){
    if (visitor instanceof ELElementVisitor) {
      ((ELElementVisitor)visitor).visitELLiteralExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @NotNull
  public PsiReference[] getReferences() {
    final String referenceText = getText();
    // Cache hit only when both fields are set and the text is unchanged; any edit to the literal
    // forces a recomputation.
    if (myReferences != null && myReferenceText != null && myReferenceText.equals(referenceText)) return myReferences;
    // The key is stored before computing, and every return path below assigns myReferences, so key
    // and result stay paired.
    myReferenceText = referenceText;

    final ElLiteralCustomReferenceProvider[] elLiteralCustomReferenceProviders = Extensions.getExtensions(ElLiteralCustomReferenceProvider.EP_NAME);

    // Extension order decides the result. The first provider whose accept returns true supplies
    // everything, and the slice logic below is skipped.
    for (ElLiteralCustomReferenceProvider provider : elLiteralCustomReferenceProviders) {
      if (provider.accept(this)) {
        myReferences = provider.createReferences(this);
        return myReferences;
      }
    }

    PsiElement parent = getParent();
    ELSliceExpression sliceExpression = null;

    // Climbs until an expression holder is reached, stopping at the nearest enclosing expression.
    // A slice records it, and any other expression ends the search with no slice.
    while (!(parent instanceof ELExpressionHolder)) {
      if (parent instanceof ELSliceExpression) {
        sliceExpression = (ELSliceExpression)parent;
        break;
      }
      else if (parent instanceof ELExpression) {
        break;
      }
      parent = parent.getParent();
    }

    // Text of length 2 or less gets no reference; for example, a length of 2 yields the empty
    // array even inside a slice.
    if (sliceExpression != null && referenceText.length() > 2) {
      final PsiReference elReference = JspWithOtherWorldIntegrationService.getInstance().createELReference(this);
      myReferences = elReference != null ? new PsiReference[] {elReference} : PsiReference.EMPTY_ARRAY;
    } else {
      myReferences = PsiReference.EMPTY_ARRAY;
    }

    // Both branches above assign a non-null array, so this return is always taken.
    if (myReferences != null) return myReferences;

    assert false;
    return null;
  }
}

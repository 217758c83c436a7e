/*
 * Reports a declaration whose property is known and not multi-value but whose value looks like a
 * shorthand list, with an error-level default. A value is flagged when its term list has more than
 * one child and none of them is a parse error, or when its single child is a term whose number
 * term has more than two child nodes. Values that hold template outer-language elements are left
 * alone, both inside the number term and, for a file with a context element, inside that context.
 * The problem is placed on the term list and offers no fix.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssShorthandPropertyValueInspection extends CssBaseInspection {

    @Nls
    @NotNull
    public String getDisplayName() {
      return CssBundle.message("css.inspections.shorthand.property.invalid.value");
    }

    @NonNls
    @NotNull
    public String getShortName() {
      return "CssInvalidShorthandPropertyValue";
    }

    @NotNull
    public HighlightDisplayLevel getDefaultLevel() {
      return HighlightDisplayLevel.ERROR;
    }

    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        return new CssElementVisitor() {

            public void visitCssDeclaration(CssDeclaration declaration) {
                final CssPropertyDescriptor descriptor = declaration.getDescriptor();

                // Unknown properties and multi-value properties are skipped.
                if (descriptor == null || descriptor.isMultiValueProperty()) return;

                // multi value property should use the shorthand feature
                // non multi value property should not use the shorthand feature
                final CssTermList list = declaration.getValue();
                if (list != null) {
                    final PsiElement[] psiElements = list.getChildren();
                    if (psiElements.length > 0) {
                        // Several children in the term list already mark the value as
                        // shorthand-like.
                        boolean shouldReportProblem = psiElements.length > 1;
                        if (!shouldReportProblem) {
                            if (psiElements[0].getNode().getElementType() == CssElementTypes.CSS_TERM) {
                                final PsiElement numberTerm = psiElements[0].getFirstChild();
                                final ASTNode numberTermNode = numberTerm.getNode();
                                if (numberTermNode.getElementType() == CssElementTypes.CSS_NUMBER_TERM) {
                                    final ASTNode[] numberTermElements = numberTermNode.getChildren(null);
                                    // A single number term counts only when it has more than two
                                    // AST children and holds no outer-language element.
                                    if (numberTermElements.length > 2 && PsiTreeUtil.getChildOfType(numberTerm, OuterLanguageElement.class) == null) {
                                        shouldReportProblem = true;
                                    }
                                }
                            }
                        } else {
                            // Any parse error among the children cancels the report, so broken
                            // syntax is not also flagged here.
                            for (PsiElement el: psiElements) {
                                if (el instanceof PsiErrorElement) {
                                    shouldReportProblem = false;
                                }
                            }
                        }

                        if (shouldReportProblem) {
                            final PsiElement context = list.getContainingFile().getContext();
                            // A file without a context is always checked; one with a context is
                            // skipped when that context holds an outer-language element.
                            if (context == null || PsiTreeUtil.getChildOfType(context, OuterLanguageElement.class) == null) {
                                holder.registerProblem(list,
                                                       CssBundle.message("nonshorthand.property.has.shorthand.value", CssDescriptorsUtil.getCannonicalPropertyName(declaration)),
                                                       new LocalQuickFix[]{});
                            }
                        }
                    }
                }
            }
        };
    }
}

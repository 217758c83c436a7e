/*
 * Reports CSS property values that the property's descriptor rejects, and non-soft references that
 * fail to resolve. The visitor sends strings and CSS tokens to processElement. It sends
 * declarations to processDeclaration, which passes each term of the declaration's term list to
 * processTerm. processElement skips vendor-specific names, elements handled by
 * CssUnknownPropertyInspection (except strings inside a function), soft references, and file
 * references inside functions. It then takes the problem message either from the reference itself
 * or from its message pattern. Problems get an unknown-symbol highlight, or a generic
 * error-or-warning highlight for non-standard property identifier references.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.references.CssIdentifierReference;
import com.intellij.psi.css.impl.util.references.CssReference;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorFactory;
import com.intellij.psi.impl.source.html.HtmlConditionalCommentInjector;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;

import java.text.MessageFormat;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssInvalidElementInspection extends CssBaseInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return CssBundle.message("css.inspections.invalid.element");
  }

  @NonNls
  @NotNull
  public String getShortName() {
    return "CssInvalidElementInspection";
  }

  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new CssElementVisitor() {
      public void visitCssString(final CssString string) {
        if (!isSuitableElement(string)) return;
        processElement(string, holder);
      }

      public void visitCssDeclaration(CssDeclaration declaration) {
        if (!isSuitableElement(declaration)) return;
        super.visitCssDeclaration(declaration);
        processDeclaration(declaration, holder);
      }

      public void visitXmlToken(XmlToken token) {
        if (token instanceof CssTreeElementFactory.CssTokenImpl) {
          if (!isSuitableElement(token)) return;
          // A token inside a declaration is skipped unless it is a url token. The rest of a
          // declaration's value is checked term by term through visitCssDeclaration.
          if (CssUtil.getDeclaration(token) != null &&
              CssElementTypes.CSS_URL != token.getTokenType()) return;
          processElement(token, holder);
        }
      }
    };
  }

  protected static void processDeclaration(@NotNull CssDeclaration declaration, final ProblemsHolder holder) {
    final CssTermList termList = PsiTreeUtil.getChildOfType(declaration, CssTermList.class);
    if (termList != null) {
      PsiElement[] children = termList.getChildren();
      for(int i = 0; i < children.length; ++i) {
        PsiElement child = children[i];
        if (child instanceof CssTerm) {
          processTerm((CssTerm)child, holder);
        }
      }
    }
  }

  private static void processTerm(@NotNull CssTerm term, final ProblemsHolder holder) {
    CssDeclaration declaration = CssUtil.getDeclaration(term);
    if (declaration != null) {
      PsiElement element = term.getFirstChild();
      if (element != null) {
        ASTNode node = element.getNode();
        // A term whose first child is a CSS expression is never checked against the descriptor.
        if (node != null && CssElementTypes.CSS_EXPRESSION == node.getElementType()) return;
      }
      
      CssPropertyDescriptor descriptor = declaration.getDescriptor();
      // A value is reported only if the declaration has a descriptor, that descriptor rejects the
      // term, and the term contains no outer language (template) element.
      if (descriptor != null && !descriptor.isValidValue(term)
          && PsiTreeUtil.findChildOfType(term, OuterLanguageElement.class) == null
        ) {
        // no outer language elements
        final PsiFile file = term.getContainingFile();
        PsiElement contextSourcePsi = file.getContext();

        // Because && binds tighter than ||, a report is made in three cases. The first is when the
        // file has no context, meaning it is not injected. The second is when it is injected from
        // a conditional comment and is a suitable file. The third is when the host has no outer
        // language child and the file is a CssFile.
        if (contextSourcePsi == null ||
              HtmlConditionalCommentInjector.isConditionalComment(contextSourcePsi) && isSuitableFile(file) ||
              PsiTreeUtil.getChildOfType(contextSourcePsi, OuterLanguageElement.class) == null &&
              file instanceof CssFile
          ) {
          holder.registerProblem(
            term,
            CssBundle.message("invalid.css.property.value.message"),
            ProblemHighlightType.LIKE_UNKNOWN_SYMBOL
          );
        }
      }
    }
  }

  private static void processElement(@NotNull PsiElement element, final ProblemsHolder holder) {
    if (!element.isValid()) return;
    // A parse error right after the element, with an outer language element in the previous leaf,
    // means template code split the text. Such elements are not reported.
    if (element.getNextSibling() instanceof PsiErrorElement) {
      // maybe it contains outer language elements (php, AS etc) that tears declaration
      PsiElement prev = PsiTreeUtil.prevLeaf(element);
      if (prev != null) {
        if (PsiTreeUtil.getChildOfType(prev, OuterLanguageElement.class) != null) return;
      }
    }

    String name = element.getText();
    // Vendor-specific names are never reported as unresolved.
    if (name != null && CssElementDescriptorFactory.isVendorSpecificElement(name)) return;

    if (CssUnknownPropertyInspection.isMatchingElement(element) ||
        CssUnknownPropertyInspection.isValueForMatchingElement(element)
      ) {
      // check it is parameter of function
      if (!(element instanceof CssString && PsiTreeUtil.getParentOfType(element, CssFunction.class) != null)) return;
    }
    if (!element.isValid()) return;

    PsiReference[] refs = element.getReferences();

    boolean parameterInCssFunction = PsiTreeUtil.getParentOfType(element, CssFunction.class) != null;

    for (PsiReference ref : refs) {
      if (ref.isSoft()) continue;
      // file references in function parameters are not checked
      if (parameterInCssFunction && ref instanceof FileReference) continue;

      final boolean unresolved;
      // A poly-variant reference is unresolved when multiResolve(false) returns no results. Any
      // other reference is unresolved when resolve returns null.
      if (ref instanceof PsiPolyVariantReference) {
        PsiPolyVariantReference polyVariantReference = (PsiPolyVariantReference)ref;
        unresolved = polyVariantReference.multiResolve(false).length == 0;
      }
      else unresolved = ref.resolve() == null;

      String unresolvedMessage = null;

      if (unresolved) {
        if (ref instanceof CssReference) {
          unresolvedMessage = ((CssReference)ref).getUnresolvedMessage();
        }
        else if (ref instanceof EmptyResolveMessageProvider) {
          EmptyResolveMessageProvider messageProvider = (EmptyResolveMessageProvider)ref;
          String pattern = messageProvider.getUnresolvedMessagePattern();
          // The canonical text fills the pattern's {0} placeholder. For example, pattern "Cannot
          // resolve {0}" with text "foo" gives "Cannot resolve foo". A malformed pattern throws
          // IllegalArgumentException, and then the raw pattern is used as the message.
          try {
            unresolvedMessage = MessageFormat.format(pattern, ref.getCanonicalText());
          }
          catch (IllegalArgumentException e) {
            unresolvedMessage = pattern;
          }
        }
      }

      // An unresolved reference that is neither a CssReference nor an EmptyResolveMessageProvider
      // leaves the message null, so it is not reported.
      if (unresolvedMessage != null) {
        boolean warning = ref instanceof CssIdentifierReference && ((CssIdentifierReference) ref).isNonStandardPropertyReference();
        holder.registerProblem(ref, unresolvedMessage, warning ? ProblemHighlightType.GENERIC_ERROR_OR_WARNING : ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
      }
    }
  }
}

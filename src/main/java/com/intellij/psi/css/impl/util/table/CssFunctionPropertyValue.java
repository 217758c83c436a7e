/*
 * Matches a CSS term that holds exactly one function call with a given name. In the optional mode
 * it also matches the bare name written as a plain identifier. The optional flag also picks the
 * completion lookup: the plain name string when optional, otherwise a FunctionUserLookup.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.completion.FunctionUserLookup;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFunctionPropertyValue extends CssPropertyValueImpl {
  private final String myFunctionName;

  private final boolean myOptional;

  public CssFunctionPropertyValue(@NotNull String functionName, boolean optional) {
    // The non-optional form completes through a function lookup, while the optional form completes
    // the bare name.
    super(optional ? functionName : new FunctionUserLookup(functionName));
    myFunctionName = functionName;
    myOptional = optional;
  }

  @Override
  public boolean isValueBelongs( @Nullable final PsiElement element) {
    if (element == null) {
      return false;
    }
    final CssTerm term = CssUtil.getTermElement(element);
    if (term == null) {
      return false;
    }
    final PsiElement child = term.getFirstChild();
    // A term with extra children, such as a function followed by another token, never matches.
    if (child == null || child.getNextSibling() != null) {
      return false;
    }
    if (child instanceof CssFunction) {
      return myFunctionName.equals(((CssFunction)child).getFunctionName());
    } else if (myOptional && child instanceof XmlToken && ((XmlToken)child).getTokenType() == CssElementTypes.CSS_IDENT) {
      return myFunctionName.equals(child.getText());
    } else {
      return false;
    }
  }
}

/*
 * Extensions registered under EP_NAME add references to EL literals: each provider is first asked
 * to accept the literal, then asked for its references.
 */
package com.intellij.psi.jsp.el;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiReference;

/**
 * Gives the references of the EL literals it accepts.
 */
public interface ElLiteralCustomReferenceProvider {
  ExtensionPointName<ElLiteralCustomReferenceProvider> EP_NAME = ExtensionPointName.create("com.intellij.jsp.elLiteralCustomReferenceProvider");

  boolean accept(ELLiteralExpression literal);

  PsiReference[] createReferences(ELLiteralExpression literal);
}

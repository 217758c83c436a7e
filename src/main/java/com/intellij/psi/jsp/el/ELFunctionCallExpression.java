package com.intellij.psi.jsp.el;

/**
 * A call of a tag library function, "fn:length(x)", or of a function without a namespace.
 */
public interface ELFunctionCallExpression extends ELExpression {
  ELParameterList getParameterList();

  ELVariable getMethod();

  ELVariable getNamespace();

  String getNamespacePrefix();

  /**
   * For "fn:length(x)", the prefix is "fn" and the name is "length".
   */
  String getFunctionName();
}

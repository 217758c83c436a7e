/*
 * Completion entry for a named function. The template inserts the name and "(", an empty value
 * variable named after the function, then ")" as the suffix. Two instances are equal when their
 * function names match.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.template.Template;

import org.jetbrains.annotations.NotNull;

public class FunctionUserLookup extends MyUserLookupBase {
  private final String myFunctionName;

  public FunctionUserLookup(@NotNull String functionName) {
    myFunctionName = functionName;
  }

  String getDefaultValue() {
    return "";
  }

  String getSuffix() {
    return ")";
  }

  public String getPresentation() {
    return myFunctionName;
  }

  /**
   * For example, the name "rgb" gives rgb( then the variable then ).
   */
  void addAdditionalVariablesBefore(Template template) {
    template.addTextSegment(myFunctionName + "(");
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so an instance of a subclass never equals a FunctionUserLookup.
    if (o == null || getClass() != o.getClass()) return false;

    final FunctionUserLookup that = (FunctionUserLookup)o;

    if (!myFunctionName.equals(that.myFunctionName)) return false;

    return true;
  }

  public int hashCode() {
    int result = FunctionUserLookup.class.hashCode();
    result = 31 * result + myFunctionName.hashCode();
    return result;
  }
}

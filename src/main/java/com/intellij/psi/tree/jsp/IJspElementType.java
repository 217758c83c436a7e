package com.intellij.psi.tree.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Element and token types of the JSP language.
 */
public class IJspElementType extends IElementType {
  public IJspElementType(String debugName) {
    // Every type made here belongs to NewJspLanguage, so these are JSP types, not XML ones.
    super(debugName, NewJspLanguage.INSTANCE);
  }
}

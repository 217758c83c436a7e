package com.intellij.psi.jsp;

/**
 * The directives of the JSP specification.
 */
public enum JspDirectiveKind {
  /**
   * The lower-cased names are the directive names BaseJspUtil matches; for example, TAGLIB matches
   * "taglib".
   */
  PAGE, INCLUDE, TAGLIB, TAG, ATTRIBUTE, VARIABLE
}

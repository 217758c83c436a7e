package com.intellij.lang.jsp;

import java.util.Set;

/**
 * View provider of JSP pages.
 */
public interface JspFileViewProvider extends JspxFileViewProvider {
  /** The tag prefixes the text declares (taglib directives, xmlns attributes), with "jsp". */
  Set<String> getKnownTaglibPrefixes(CharSequence text);
}

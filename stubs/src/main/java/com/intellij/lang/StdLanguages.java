// Stand-in for the host IDE platform's table of its own languages.
package com.intellij.lang;

import com.intellij.lang.jsp.NewJspLanguage;

public class StdLanguages {
    public static final Language JSP = NewJspLanguage.INSTANCE;
}

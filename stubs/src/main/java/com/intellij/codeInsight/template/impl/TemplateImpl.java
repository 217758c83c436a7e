// Stand-in for the host IDE platform's stored live template, with its contexts.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;

public class TemplateImpl extends Template {
    private final TemplateContext myContext = new TemplateContext();

    public TemplateContext getTemplateContext() {
        return myContext;
    }
}

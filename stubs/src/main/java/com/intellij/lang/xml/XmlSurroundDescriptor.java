// Stand-in for the host IDE platform's surround descriptor of markup: which live templates may surround a selection.
package com.intellij.lang.xml;

import com.intellij.codeInsight.template.XmlContextType;
import com.intellij.codeInsight.template.impl.TemplateImpl;

public class XmlSurroundDescriptor {
    /** Whether the template may surround text here: one enabled for XML. */
    protected boolean isEnabled(TemplateImpl template) {
        return template.getTemplateContext().isEnabled(new XmlContextType());
    }

    /** Whether only this descriptor's surrounders are offered. */
    public boolean isExclusive() {
        return false;
    }
}
